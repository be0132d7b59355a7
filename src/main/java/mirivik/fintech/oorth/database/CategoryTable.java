/*
 * Caches a list of categories in the SQLite table home_kategori, one row per KeyedValue holding an
 * integer key, a caption and an image URL. getCreateTableSql and getDropTableSql only build
 * statements for the database helper to run. insertCategories empties the table through clearTable
 * before inserting, and getCategories turns every row back into a KeyedValue by column position.
 */
package mirivik.fintech.oorth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import mirivik.fintech.oorth.model.KeyedValue;

public class CategoryTable {
    private Context context;
    private OorthDatabase dbHelper;
    private String tableName = "home_kategori";
    private String createTableSql = "";
    private String dropTableSql = "";

    /**
     * Rebuilt on every call from the column fields declared below; all instance field initializers
     * run during construction, so those names are set before any call here.
     */
    public String getCreateTableSql() {
        createTableSql = "CREATE TABLE IF NOT EXISTS "+tableName+"("
                +categoryIdColumn+" INTEGER PRIMARY KEY,"
                +categoryCaptionColumn+" TEXT,"
                +categoryImageUrlColumn+" TEXT"
                +")" ;

        return createTableSql;
    }

    public String getDropTableSql() {
        dropTableSql = "DROP TABLE IF EXISTS "+ tableName;
        return dropTableSql;
    }

    private String categoryIdColumn = "kategori_id";
    private String categoryCaptionColumn = "kategori_caption";
    private String categoryImageUrlColumn = "kategori_imgurl";

    /**
     * Leaves dbHelper null, so only the two SQL builders are usable; the data methods then throw a
     * NullPointerException inside their own try blocks, clearTable returns false and getCategories
     * returns an empty list.
     */
    public CategoryTable() {}

    public CategoryTable(Context c) {
        this.context = c;
        dbHelper = OorthDatabase.getInstance(c);
    }

    public void insertCategories(ArrayList<KeyedValue> categories) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Replace the cached rows with the given list.
            clearTable();
            // clearTable's result is not checked, so if clearing fails the new rows are added to
            // what was already stored.
            for (KeyedValue category : categories) {
                // Each item gets its own try, so an item that throws is skipped and the loop
                // carries on with the next.
                try {
                    ContentValues values = new ContentValues();
                    // The timestamp fills the INTEGER PRIMARY KEY and comes back through
                    // setTimestamp(cursor.getInt(0)), so two items with the same timestamp cannot
                    // both be kept.
                    values.put(categoryIdColumn, category.getTimestamp());
                    values.put(categoryCaptionColumn,category.getLabel());
                    values.put(categoryImageUrlColumn,category.getValue());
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
            dbHelper.query(db, "SELECT * FROM "+this.tableName, new String[0]).close();
            dbHelper.delete(db, tableName, "", new String[0]);
            ret = true;
        } catch (Exception e) {
            String err = e.getMessage();
            ret = false;
        }
        return ret;
    }

    public ArrayList<KeyedValue> getCategories() {
        ArrayList<KeyedValue> itemArrayList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String selectQuery  = "SELECT * FROM "+tableName;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor       = db.rawQuery(selectQuery, new String[]{});
            // Indexes 0 to 2 follow the CREATE order, which SELECT * keeps; if reading throws
            // partway, the rows already read are still returned.
            if (cursor.moveToFirst()) {
                do {
                    KeyedValue c = new KeyedValue();
                    c.setTimestamp(cursor.getInt(0));
                    c.setLabel(cursor.getString(1));
                    c.setValue(cursor.getString(2));
                    itemArrayList.add(c);
                } while (cursor.moveToNext());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return itemArrayList;
    }
}
