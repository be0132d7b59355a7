package mirivik.fintech.oorth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Single SQLite helper for the app's local cache. Every table class reuses one instance through
 * getInstance, so all of them share one connection.
 */
public class OorthDatabase extends SQLiteOpenHelper {
    private DatabaseTables tables = new DatabaseTables();
    /**
     * dataBase instance
     */
    private static OorthDatabase instance;
    /**
     * Database name
     */
    private static final String DATABASE_NAME = "OorthManager";

    /**
     * constructor Database
     *
     * @param context set context database
     */
    private OorthDatabase(Context context) {
        // The version is passed here. Raising DATABASE_VERSION makes the helper call onUpgrade on
        // the next open of an existing database file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * database  Database version
     */
    private static final int DATABASE_VERSION = 25;

    /**
     * Database instance.
     *
     * @param context set context database
     * @return Database instance
     */
    public static synchronized OorthDatabase getInstance(Context context) {
        // Lazy creation under the class lock, so concurrent callers get the same helper.
        if (instance == null) {
            // The application context is kept rather than the caller's context, so the singleton
            // does not hold an Activity alive.
            instance = new OorthDatabase(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param db        Database
     * @param tableName table name
     * @param where     where condition
     * @param $Where    stringArray condition
     * @throws Exception if there is an error
     */

    public void delete(SQLiteDatabase db, String tableName, String where, String[] $Where) throws Exception {
        // An empty or null where clause makes SQLiteDatabase.delete remove every row of the table.
        // The clear methods rely on this.
        db.delete(tableName, where, $Where);
    }

    /**
     * @param db             Database
     * @param tableName      table Name
     * @param contentValues contentValues to insert
     * @return true if inserted
     * @throws Exception if there is an error
     */

    public boolean insert(SQLiteDatabase db, String tableName, ContentValues contentValues) throws Exception {
        // SQLiteDatabase.insert returns -1 on a constraint failure, which is reported as false.
        return db.insert(tableName, null, contentValues) != -1;
    }

    /**
     * Query sql
     *
     * @param db  Database
     * @param sql sql query
     * @param selectionArgs query arguments
     * @return cursor
     * @throws Exception if there is an error
     */

    Cursor query(SQLiteDatabase db, String sql, String[] selectionArgs) throws Exception {
        // The caller owns the returned Cursor and must close it.
        return db.rawQuery(sql, selectionArgs);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The field initialiser already creates the tables object. This check only covers a null
        // set later.
        if (tables == null)
            tables = new DatabaseTables();
        // Each CREATE uses IF NOT EXISTS, so running onCreate again after the drops in onUpgrade
        // cannot fail on a table that survived.
        db.execSQL(tables.authorizeTable().createTableSql());
        db.execSQL(tables.personalChatTable().createTableSql());
        db.execSQL(tables.groupChatTable().createTableSql());
        db.execSQL(tables.communityChatTable().createTableSql());
        db.execSQL(tables.chatMessageTable().getCreateTableSql());
        db.execSQL(tables.trendTable().getCreateTableSql());
        db.execSQL(tables.communityTable().getCreateTableSql());
        db.execSQL(tables.categoryTable().getCreateTableSql());
        db.execSQL(tables.donationTable().getCreateTableSql());
        db.execSQL(tables.trendCommunityTable().getCreateTableSql());
        db.execSQL(tables.communityEventTable().getCreateTableSql());
        db.execSQL(tables.communityDataNoteTable().getCreateTableSql());
        db.execSQL(tables.personalFeedTable().getCreateTableSql());
        db.execSQL(tables.popularFeedTable().getCreateTableSql());
        db.execSQL(tables.homeFeedTable().getCreateTableSql());
        db.execSQL(tables.donationTable2().getCreateTableSql());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrade drops the cached tables and rebuilds them, so any version change discards all
        // locally stored rows, including the saved login.
        if (tables == null)
            tables = new DatabaseTables();
        db.execSQL(tables.authorizeTable().dropTableSql());
        db.execSQL(tables.personalChatTable().dropTableSql());
        db.execSQL(tables.groupChatTable().dropTableSql());
        db.execSQL(tables.communityChatTable().dropTableSql());
        db.execSQL(tables.chatMessageTable().getDropTableSql());
        db.execSQL(tables.trendTable().getDropTableSql());
        db.execSQL(tables.communityTable().getDropTableSql());
        db.execSQL(tables.categoryTable().getDropTableSql());
        db.execSQL(tables.donationTable().getDropTableSql());
        db.execSQL(tables.trendCommunityTable().getDropTableSql());
        db.execSQL(tables.communityEventTable().getDropTableSql());
        db.execSQL(tables.communityDataNoteTable().getDropTableSql());
        db.execSQL(tables.personalFeedTable().getDropTableSql());
        db.execSQL(tables.popularFeedTable().getDropTableSql());
        db.execSQL(tables.homeFeedTable().getDropTableSql());
        db.execSQL(tables.donationTable2().getDropTableSql());
        // The same builder rebuilds the schema, so the new layout always matches a fresh install.
        onCreate(db);
    }
}
