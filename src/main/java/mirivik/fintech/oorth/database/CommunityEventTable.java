/*
 * Defines the local table for community event entries: getCreateTableSql and getDropTableSql build
 * its schema text from the column name fields, and clear empties it through the shared
 * OorthDatabase helper. Only clear touches the database, so an instance from the no-argument
 * constructor serves for the SQL strings alone.
 */
package mirivik.fintech.oorth.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CommunityEventTable {
    private String tableName = "home_dataevent_komunitas";
    private String createTableSql = "";
    private String dropTableSql = "";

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
     * The SQL column is named by the string value, commensCount, not by this field's name; any
     * query on this column must use that value.
     */
    private String commentsCountColumn = "commensCount";
    private String groupIdColumn = "groupId";

    private Context context;
    private OorthDatabase dbHelper;

    public CommunityEventTable(Context context) {
        this.context = context;
        dbHelper = OorthDatabase.getInstance(context);
    }

    public CommunityEventTable() {

    }

    /**
     * Returns true once the helper's delete with an empty selection returns, and false if getting
     * the database or deleting throws; the table itself stays in place.
     */
    public boolean clear(){
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.delete(db, tableName, "", new String[0]);
        } catch (Exception e){
            e.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Rebuilds the statement on each call and stores it in createTableSql; IF NOT EXISTS lets it
     * run against a database that already has the table without error.
     */
    public String getCreateTableSql(){
        this.createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                idColumn + " INTEGER PRIMARY KEY," +
                fromUserIdColumn + " INTEGER," +
                postColumn + " TEXT," +
                imgUrlColumn + " TEXT," +
                descriptionColumn + " TEXT," +
                dateStartColumn + " TEXT," +
                categoryColumn + " TEXT," +
                urgentColumn + " TEXT," +
                myLikeColumn + " TEXT," +
                likesCountColumn + " INTEGER," +
                commentsCountColumn + " INTEGER," +
                groupIdColumn + " INTEGER)";

        return this.createTableSql;
    }

    public String getDropTableSql(){
        this.dropTableSql = "DROP TABLE IF EXISTS " + tableName;

        return this.dropTableSql;
    }
}
