/*
 * Defines the home_datatrend table, which has the same six columns as TrendCommunityTable and an
 * integer id as key, and only lets callers empty it; rows are neither inserted nor read here.
 */
package mirivik.fintech.oorth.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class TrendTable {
    private Context context;
    private OorthDatabase dbHelper;
    private String tableName = "home_datatrend";
    private String createTableSql = "";
    private String dropTableSql = "";

    public String getCreateTableSql() {
        // Rebuilt on each call from the column fields below, which all instance field initializers
        // set during construction before any call.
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
     * Without a Context, dbHelper is null and clearTable catches the failure and returns false.
     */
    public TrendTable() {}

    public TrendTable(Context c) {
        this.context = c;
        dbHelper = OorthDatabase.getInstance(c);
    }

    public boolean clearTable() {
        boolean ret = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A full SELECT is run and its cursor closed before the delete; an exception at either
            // step returns false and skips the delete.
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
