/*
 * Caches TransactionDetail records in the home_momen table and reads them back. insertDonations
 * empties the table through clearTable and then inserts one row per record, and getDonations
 * builds a new TransactionDetail from each row. The link between record properties and columns is
 * set in two places: insertDonations picks a named column for each getter, and getDonations reads
 * by position in the CREATE order. The setter at index k must therefore pair with the getter
 * written into the k-th declared column, and which property a column holds is decided by
 * insertDonations, not by the column's name.
 */
package mirivik.fintech.oorth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import mirivik.fintech.oorth.model.TransactionDetail;

public class DonationTable2 {
    private Context context;
    private OorthDatabase dbHelper;
    private String tableName = "home_momen";
    private String createTableSql = "";
    private String dropTableSql = "";

    /**
     * Declares 27 columns, read as indexes 0 to 26 in getDonations; only id, id_responsible and
     * id_komunitas are INTEGER, all the others TEXT.
     */
    public String getCreateTableSql() {
        createTableSql = "CREATE TABLE IF NOT EXISTS "+tableName+"("
                +idColumn+" INTEGER PRIMARY KEY,"
                +postColumn+" TEXT,"
                +descriptionColumn+" TEXT,"
                +countDonaturColumn+" TEXT,"
                +dateStartColumn+" TEXT,"
                +dateEndColumn+" TEXT,"
                +donationIdColumn+" TEXT,"
                +donationPostIdColumn+" TEXT,"
                +likesCountColumn+" TEXT,"
                +rePostCountColumn+" TEXT,"
                +commentsCountColumn+" TEXT,"
                +ratingColumn+" TEXT,"
                +rePostIdColumn+" TEXT,"
                +imgUrlColumn+" TEXT,"
                +targetAmountColumn+" TEXT,"
                +walletIdColumn+" TEXT,"
                +totalDonationColumn+" TEXT,"
                +responsibleColumn+" TEXT,"
                +communityColumn+" TEXT,"
                +logoUrlColumn+" TEXT,"
                +statusColumn+" TEXT,"
                +responsibleIdColumn+" INTEGER,"
                +communityIdColumn+" INTEGER,"
                +donationCategoryCaptionColumn+" TEXT,"
                +imgPencairanColumn+" TEXT,"
                +imgPencairan2Column+" TEXT,"
                +followersCountColumn+" TEXT"
                +")" ;

        return createTableSql;
    }

    public String getDropTableSql() {
        dropTableSql = "DROP TABLE IF EXISTS "+ tableName;
        return dropTableSql;
    }

    private String idColumn = "id";
    private String postColumn = "post";
    private String descriptionColumn = "description";
    private String countDonaturColumn = "count_donatur";
    private String dateStartColumn = "date_start";
    private String dateEndColumn = "date_end";
    private String donationIdColumn = "id_donasi";
    private String donationPostIdColumn = "id_post";
    private String likesCountColumn = "likesCount";
    private String rePostCountColumn = "rePostCount";
    private String commentsCountColumn = "commentsCount";
    private String ratingColumn = "rating";
    private String rePostIdColumn = "rePostId";
    private String imgUrlColumn = "imgUrl";
    private String targetAmountColumn = "target_amount";
    private String walletIdColumn = "id_wallet";
    private String totalDonationColumn = "total_donation";
    private String responsibleColumn = "responsible";
    private String communityColumn = "komunitas";
    private String logoUrlColumn = "logourl";
    private String statusColumn = "status";
    private String responsibleIdColumn = "id_responsible";
    private String communityIdColumn = "id_komunitas";
    private String donationCategoryCaptionColumn = "kategori_caption";
    private String imgPencairanColumn = "img_pencairan";
    private String imgPencairan2Column = "img_pencairan2";
    private String followersCountColumn = "followers_count";

    /**
     * With no Context, dbHelper stays null and the data methods fail inside their try blocks:
     * nothing is inserted, clearTable returns false and getDonations returns an empty list.
     */
    public DonationTable2() {}

    public DonationTable2(Context c) {
        this.context = c;
        dbHelper = OorthDatabase.getInstance(c);
    }

    public void insertDonations(ArrayList<TransactionDetail> donasis) {
        try {
            // If opening the database throws, the outer catch swallows it and clearTable is never
            // reached, so the stored rows stay as they were.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Replace the cached rows with the given list.
            clearTable();
            // clearTable's result is not checked, so a failed clear leaves old rows beside the new
            // ones.
            for (TransactionDetail q : donasis) {
                // Each record is inserted inside its own try, so one that throws is skipped and
                // the loop moves on.
                try {
                    ContentValues values = new ContentValues();
                    // Reference goes into the INTEGER PRIMARY KEY, which SQLite requires to hold
                    // an integer: a reference "42" is stored as 42 and read back by getString(0)
                    // as "42", while non-numeric text makes SQLite reject the row.
                    values.put(idColumn, q.getReference());
                    values.put(postColumn, q.getReceiverName());
                    values.put(descriptionColumn,q.getDescription());
                    values.put(countDonaturColumn,q.getDate());
                    values.put(dateStartColumn,q.getTime());
                    values.put(dateEndColumn,q.getStatus());
                    values.put(donationIdColumn,q.getType());
                    values.put(donationPostIdColumn,q.getMethod());
                    values.put(likesCountColumn,q.getInvoice());
                    values.put(rePostCountColumn,q.getBankCode());
                    values.put(commentsCountColumn,q.getSenderId());
                    values.put(ratingColumn,q.getSubtotal());
                    values.put(rePostIdColumn,q.getServiceFee());
                    values.put(imgUrlColumn,q.getDiscount());
                    values.put(targetAmountColumn,q.getMemo());
                    values.put(walletIdColumn,q.getCurrency());
                    values.put(totalDonationColumn,q.getKind());
                    values.put(responsibleColumn,q.getDeadline());
                    values.put(communityColumn,q.getFee());
                    values.put(logoUrlColumn,q.getExpiry());
                    values.put(statusColumn,q.getToken());
                    // Total and Amount fill the two INTEGER columns besides the key and come back
                    // through getLong(21) and getLong(22), the only reads in getDonations that are
                    // not strings.
                    values.put(responsibleIdColumn,q.getTotal());
                    values.put(communityIdColumn,q.getAmount());
                    values.put(donationCategoryCaptionColumn,q.getNotes());
                    values.put(imgPencairanColumn,q.getChannel());
                    values.put(imgPencairan2Column,q.getSourceAccount());
                    values.put(followersCountColumn,q.getRecipient());
                    dbHelper.insert(db, tableName, values);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean clearTable() {
        boolean ret = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // No SELECT precedes the delete here, unlike CategoryTable.clearTable; any exception,
            // a null dbHelper included, yields false.
            dbHelper.delete(db, tableName, "", new String[0]);
            ret = true;
        } catch (Exception e) {
            String err = e.getMessage();
            ret = false;
        }
        return ret;
    }

    public ArrayList<TransactionDetail> getDonations() {
        ArrayList<TransactionDetail> itemArrayList = new ArrayList<>();
        // Declared outside the try so finally can close it, and left null if rawQuery throws, in
        // which case nothing is closed.
        Cursor cursor = null;
        try {
            String selectQuery  = "SELECT * FROM "+ tableName;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor       = db.rawQuery(selectQuery, new String[]{});
            // An empty table makes moveToFirst false and gives an empty list; an exception partway
            // through returns the records built so far.
            if (cursor.moveToFirst()) {
                do {
                    TransactionDetail p = new TransactionDetail();
                    // Index k reads the k-th declared column; for example index 3 is
                    // count_donatur, which insertDonations filled from getDate, so it goes back
                    // through setDate.
                    p.setReference(cursor.getString(0));
                    p.setReceiverName(cursor.getString(1));
                    p.setDescription(cursor.getString(2));
                    p.setDate(cursor.getString(3));
                    p.setTime(cursor.getString(4));
                    p.setStatus(cursor.getString(5));
                    p.setType(cursor.getString(6));
                    p.setMethod(cursor.getString(7));
                    p.setInvoice(cursor.getString(8));
                    p.setBankCode(cursor.getString(9));
                    p.setSenderId(cursor.getString(10));
                    p.setSubtotal(cursor.getString(11));
                    p.setServiceFee(cursor.getString(12));
                    p.setDiscount(cursor.getString(13));
                    p.setMemo(cursor.getString(14));
                    p.setCurrency(cursor.getString(15));
                    p.setKind(cursor.getString(16));
                    p.setDeadline(cursor.getString(17));
                    p.setFee(cursor.getString(18));
                    p.setExpiry(cursor.getString(19));
                    p.setToken(cursor.getString(20));
                    p.setTotal(cursor.getLong(21));
                    p.setAmount(cursor.getLong(22));
                    p.setNotes(cursor.getString(23));
                    p.setChannel(cursor.getString(24));
                    p.setSourceAccount(cursor.getString(25));
                    p.setRecipient(cursor.getString(26));
                    itemArrayList.add(p);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) cursor.close();
        }
        return itemArrayList;
    }
}
