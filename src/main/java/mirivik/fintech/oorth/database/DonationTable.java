/*
 * Defines the local table for donation entries: the two SQL getters build create and drop
 * statements from the column name fields, and clear removes rows through the shared OorthDatabase
 * helper. Only clear needs a database, so the no-argument constructor is enough when just the
 * schema strings are wanted.
 */
package mirivik.fintech.oorth.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DonationTable {
    private String tableName = "home_donasi";
    private String createTableSql = "";
    private String dropTableSql = "";

    private String idColumn = "id";
    private String postColumn = "post";
    private String descriptionColumn = "description";
    /**
     * Column names mix snake_case and camelCase, e.g. count_donatur beside likesCount; each string
     * is the exact SQL identifier, whatever the field is called.
     */
    private String countDonaturColumn = "count_donatur";
    private String dateStartColumn = "date_start";
    private String dateEndColumn = "date_end";
    private String idDonasiColumn = "id_donasi";
    private String idPostColumn = "id_post";
    private String likesCountColumn = "likesCount";
    private String rePostCountColumn = "rePostCount";
    private String commentsCountColumn = "commentsCount";
    private String ratingColumn = "rating";
    private String rePostIdColumn = "rePostId";
    private String imgUrlColumn = "imgUrl";
    private String targetAmountColumn = "target_amount";
    private String idWalletColumn = "id_wallet";
    private String totalDonationColumn = "total_donation";
    private String responsibleColumn = "responsible";
    private String komunitasColumn = "komunitas";
    private String imgKomunitasColumn = "img_komunitas";
    private String statusColumn = "status";
    private String idResponsibleColumn = "id_responsible";
    private String idKomunitasColumn = "id_komunitas";

    private Context context;
    private OorthDatabase dbHelper;

    public DonationTable(Context context) {
        this.context = context;
        dbHelper = OorthDatabase.getInstance(context);
    }

    public DonationTable() {

    }

    /**
     * Returns false if getting the database or deleting throws and true otherwise; rows are
     * removed but the schema is kept.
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

    public String getCreateTableSql(){
        // Only id, id_responsible and id_komunitas are INTEGER; the counts, amounts, dates and
        // other ids are TEXT, so SQLite stores numbers written there as text and compares them as
        // text, e.g. '9' sorts after '10'.
        this.createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                idColumn + " INTEGER PRIMARY KEY," +
                postColumn + " TEXT," +
                descriptionColumn + " TEXT," +
                countDonaturColumn + " TEXT," +
                dateStartColumn + " TEXT," +
                dateEndColumn + " TEXT," +
                idDonasiColumn + " TEXT," +
                idPostColumn + " TEXT," +
                likesCountColumn + " TEXT," +
                rePostCountColumn + " TEXT," +
                commentsCountColumn + " TEXT," +
                ratingColumn + " TEXT," +
                rePostIdColumn + " TEXT," +
                imgUrlColumn + " TEXT," +
                targetAmountColumn + " TEXT," +
                idWalletColumn + " TEXT," +
                totalDonationColumn + " TEXT," +
                responsibleColumn + " TEXT," +
                komunitasColumn + " TEXT," +
                imgKomunitasColumn + " TEXT," +
                statusColumn + " TEXT," +
                idResponsibleColumn + " INTEGER," +
                idKomunitasColumn + " INTEGER)";

        return this.createTableSql;
    }

    /**
     * Returns the drop statement, also kept in dropTableSql; IF EXISTS avoids an error when the
     * table is absent.
     */
    public String getDropTableSql(){
        this.dropTableSql = "DROP TABLE IF EXISTS " + tableName;

        return this.dropTableSql;
    }
}
