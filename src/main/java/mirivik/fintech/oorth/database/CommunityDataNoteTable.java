/*
 * Defines the schema of the home_datanote_komunitas table, thirteen columns keyed by an integer
 * id, and offers only a way to empty it. No method here writes or reads rows. clearTable needs the
 * Context constructor, because it reaches SQLite through dbHelper.
 */
package mirivik.fintech.oorth.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CommunityDataNoteTable {
    private Context context;
    private OorthDatabase dbHelper;
    private String tableName = "home_datanote_komunitas";
    private String createTableSql = "";
    private String dropTableSql = "";

    public String getCreateTableSql() {
        createTableSql = "CREATE TABLE IF NOT EXISTS "+tableName+"("
                +idColumn+" INTEGER PRIMARY KEY,"
                +fromUserIdColumn+" INTEGER,"
                +postColumn+" TEXT,"
                +imgUrlColumn+" TEXT,"
                +descriptionColumn+" TEXT,"
                +dateStartColumn+" TEXT,"
                +categoryColumn+" TEXT,"
                +urgentColumn+" TEXT,"
                +myLikeColumn+" TEXT,"
                +likesCountColumn+" INTEGER,"
                +commentsCountColumn+" INTEGER,"
                +createAtColumn+" INTEGER,"
                +groupIdColumn+" INTEGER"
                +")" ;

        return createTableSql;
    }

    public String getDropTableSql() {
        dropTableSql = "DROP TABLE IF EXISTS "+ tableName;
        return dropTableSql;
    }

    private String idColumn = "id";
    private String fromUserIdColumn = "fromUserId";
    private String postColumn = "post";
    private String imgUrlColumn = "imgUrl";
    private String descriptionColumn = "description";
    private String dateStartColumn = "dateStart";
    private String categoryColumn = "category";
    private String urgentColumn = "urgent";
    private String myLikeColumn = "myLike";
    private String likesCountColumn = "likesCount";
    /**
     * The SQL column takes this string's spelling, not the field's name, so raw SQL against this
     * table must use the string as written.
     */
    private String commentsCountColumn = "commensCount";
    private String createAtColumn = "createAt";
    private String groupIdColumn = "groupId";

    /**
     * With no Context, dbHelper stays null, so clearTable can only catch the resulting exception
     * and return false; the SQL builders still work.
     */
    public CommunityDataNoteTable() {}

    public CommunityDataNoteTable(Context c) {
        this.context = c;
        dbHelper = OorthDatabase.getInstance(c);
    }

    public boolean clearTable() {
        boolean ret = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // No SELECT precedes the delete, unlike CategoryTable.clearTable; any exception,
            // including one from a null dbHelper, is caught and reported as false.
            dbHelper.delete(db, tableName, "", new String[0]);
            ret = true;
        } catch (Exception e) {
            String err = e.getMessage();
            ret = false;
        }
        return ret;
    }
}
