/*
 * Holds the schema of the home_datatrend_komunitas table, six columns keyed by an integer id, and
 * a clearTable that empties it; no method here writes or reads rows.
 */
package mirivik.fintech.oorth.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class TrendCommunityTable {
    private Context context;
    private OorthDatabase dbHelper;
    private String tableName = "home_datatrend_komunitas";
    private String createTableSql = "";
    private String dropTableSql = "";

    /**
     * The columns are the same six as in TrendTable; only the table name differs.
     */
    public String getCreateTableSql() {
        createTableSql = "CREATE TABLE IF NOT EXISTS "+tableName+"("
                +idColumn+" INTEGER PRIMARY KEY,"
                +iduserColumn+" INTEGER,"
                +fromUserUsernameColumn+" TEXT,"
                +fromUserFullnameColumn+" TEXT,"
                +imgUrlColumn+" TEXT,"
                +postColumn+" TEXT"
                +")" ;

        return createTableSql;
    }

    public String getDropTableSql() {
        dropTableSql = "DROP TABLE IF EXISTS "+ tableName;
        return dropTableSql;
    }

    private String idColumn = "id";
    private String iduserColumn = "iduser";
    private String fromUserUsernameColumn = "fromUserUsername";

    private String fromUserFullnameColumn = "fromUserFullname";
    private String imgUrlColumn = "imgUrl";
    private String postColumn = "post";

    /**
     * Leaves dbHelper null, so clearTable can only return false; the two SQL builders still work.
     */
    public TrendCommunityTable() {}

    public TrendCommunityTable(Context c) {
        this.context = c;
        // The helper comes from OorthDatabase.getInstance, the same call that every table class
        // here uses.
        dbHelper = OorthDatabase.getInstance(c);
    }

    public boolean clearTable() {
        boolean ret = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Runs and closes a full SELECT before the delete; a throw from either call skips the
            // rest and the method returns false.
            dbHelper.query(db, "SELECT * FROM "+this.tableName, new String[0]).close();
            dbHelper.delete(db, tableName, "", new String[0]);
            ret = true;
        } catch (Exception e) {
            String err = e.getMessage();
            ret = false;
        }
        return ret;
    }

}
