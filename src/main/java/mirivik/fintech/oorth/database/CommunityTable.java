/*
 * Caches community profiles in home_komunitas, one row per UserProfile2 with id, full name,
 * follower count, photo URL, category caption and verify value. insertCommunities replaces the
 * contents by calling clearTable and then inserting each profile, and getCommunities rebuilds
 * UserProfile2 objects from every row by column position. Only the schema builders work after the
 * no-argument constructor, since the data methods reach the database through dbHelper.
 */
package mirivik.fintech.oorth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import mirivik.fintech.oorth.model.UserProfile2;

public class CommunityTable {
    private Context context;
    private OorthDatabase dbHelper;
    private String tableName = "home_komunitas";
    private String createTableSql = "";
    private String dropTableSql = "";

    public String getCreateTableSql() {
        createTableSql = "CREATE TABLE IF NOT EXISTS "+tableName+"("
                +idColumn+" INTEGER PRIMARY KEY,"
                +fullnameColumn+" TEXT,"
                +followersCountColumn+" TEXT,"
                +lowPhotoUrlColumn+" TEXT,"
                +categoryCaptionColumn+" TEXT,"
                +verifyColumn+" TEXT"
                +")" ;

        return createTableSql;
    }

    public String getDropTableSql() {
        dropTableSql = "DROP TABLE IF EXISTS "+ tableName;
        return dropTableSql;
    }

    private String idColumn = "id";
    private String fullnameColumn = "fullname";
    private String followersCountColumn = "followersCount";
    private String lowPhotoUrlColumn = "lowPhotoUrl";
    private String categoryCaptionColumn = "kategori_caption";
    private String verifyColumn = "verify";

    /**
     * Leaves dbHelper null: insertCommunities then does nothing, clearTable returns false and
     * getCommunities returns an empty list, each through its own catch.
     */
    public CommunityTable() {}

    public CommunityTable(Context c) {
        this.context = c;
        dbHelper = OorthDatabase.getInstance(c);
    }

    public void insertCommunities(ArrayList<UserProfile2> communities) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Replace the cached rows with the given list.
            clearTable();
            // clearTable's boolean is not checked, so a failed clear leaves the old rows beside
            // the new ones.
            for (UserProfile2 c : communities) {
                // A per-profile try means a profile that throws is skipped while the rest are
                // still inserted.
                try {
                    ContentValues values = new ContentValues();
                    values.put(idColumn, c.getId());
                    values.put(fullnameColumn,c.getFullname());
                    // followersCount is declared TEXT, so SQLite's text affinity stores the count
                    // as text, and getCommunities turns it back into a number with getInt(2).
                    values.put(followersCountColumn,c.getFollowersCount());
                    values.put(lowPhotoUrlColumn,c.getLowPhotoUrl());
                    values.put(categoryCaptionColumn,c.getKategoriCaption());
                    values.put(verifyColumn,c.getVerify());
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
            // Runs and closes a full SELECT before the delete; if either call throws, the delete
            // is skipped and the method returns false.
            dbHelper.query(db, "SELECT * FROM "+this.tableName, new String[0]).close();
            dbHelper.delete(db, tableName, "", new String[0]);
            ret = true;
        } catch (Exception e) {
            String err = e.getMessage();
            ret = false;
        }
        return ret;
    }

    public ArrayList<UserProfile2> getCommunities() {
        ArrayList<UserProfile2> itemArrayList = new ArrayList<>();
        try {
            String selectQuery  = "SELECT * FROM "+tableName;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // rawQuery sits outside the inner try, so if it throws there is no cursor to close and
            // the outer catch returns the empty list; once the cursor exists, the inner finally
            // closes it whatever happens while reading.
            Cursor cursor       = db.rawQuery(selectQuery, new String[]{});
            try {
            if (cursor.moveToFirst()) {
                do {
                    UserProfile2 p = new UserProfile2();
                    // Indexes 0 to 5 follow the CREATE order; a stored row with followersCount
                    // "120" at index 2 gives a profile whose follower count is 120.
                    p.setId(cursor.getInt(0));
                    p.setFullname(cursor.getString(1));
                    p.setFollowersCount(cursor.getInt(2));
                    p.setLowPhotoUrl(cursor.getString(3));
                    p.setKategoriCaption(cursor.getString(4));
                    p.setVerify(cursor.getString(5));
                    itemArrayList.add(p);
                } while (cursor.moveToNext());
            }
            } finally {
                cursor.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return itemArrayList;
    }
}
