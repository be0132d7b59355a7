/*
 * Persists the signed-in account's session and settings between launches in a single-row SQLite
 * table. saveAuthorize copies each value from the App singleton into a row, and loadAuthorize
 * reads that row back by column position into the same singleton. clearAuthorize empties the table
 * and count measures it. createTableSql and dropTableSql only build SQL strings, which
 * OorthDatabase runs in onCreate and onUpgrade. Row access goes through the shared OorthDatabase
 * instance, so every method except the two SQL builders needs an object built with the Context
 * constructor.
 */
package mirivik.fintech.oorth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import mirivik.fintech.oorth.app.App;

public class AuthorizeTable {
    /**
     * Column names used by saveAuthorize and createTableSql. loadAuthorize reads by index instead,
     * so the order of these columns in createTableSql fixes the indexes 0 to 32 it uses. createSql
     * and dropSql only keep the last statement built.
     */
    private String tableName = "authorize", createSql = "", dropSql = "";
    private String accountId = "accountId";
    private String accessToken = "accessToken";
    private String username = "username";
    private String fullname = "fullname";
    private String state = "state";
    private String admob = "admob";
    private String ghost = "ghost";
    private String verify = "verify";
    private String balance = "balance";
    private String fbId = "fb_id";
    private String allowComments = "allowComments";
    private String allowPhotosComments = "allowPhotosComments";
    private String allowVideoComments = "allowVideoComments";

    private String allowMessages = "allowMessages";
    private String allowLikesGcm = "allowLikesGCM";
    private String allowCommentsGcm = "allowCommentsGCM";
    private String allowFollowersGcm = "allowFollowersGCM";
    private String allowGiftsGcm = "allowGiftsGCM";
    private String allowMessagesGcm = "allowMessagesGCM";
    private String allowCommentReplyGcm = "allowCommentReplyGCM";
    /**
     * This column holds the value of App.getPhotoUrl, and loadAuthorize reads it back into
     * setPhotoUrl from index 20.
     */
    private String lowPhotoUrl = "lowPhotoUrl";
    private String bigPhotoUrl = "bigPhotoUrl";
    private String allowShowMyInfo = "allowShowMyInfo";
    private String allowShowMyVideos = "allowShowMyVideos";
    private String allowShowMyFriends = "allowShowMyFriends";
    private String allowShowMyPhotos = "allowShowMyPhotos";
    private String allowShowMyGifts = "allowShowMyGifts";
    private String notificationsCount = "notificationsCount";
    private String messagesCount = "messagesCount";
    private String guestsCount = "guestsCount";
    /**
     * This column stores App.getGroupId as an INTEGER, and loadAuthorize restores it with
     * setGroupId as a long from index 30.
     */
    private String baseCommunity = "baseCommunity";
    private String lat = "lat";
    private String lng = "lng";
    /**
     * Shared OorthDatabase singleton. It stays null when the no-argument constructor is used.
     */
    private OorthDatabase database;

    /**
     * Replaces the stored session with the current App values by deleting and then inserting on
     * one writable connection. Any exception, including one from a getter, is printed and
     * swallowed, so callers get no signal of success or failure.
     */
    public void saveAuthorize() {
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(accountId, App.getInstance().getId());
            cv.put(accessToken, App.getInstance().getAccessToken());
            cv.put(username, App.getInstance().getUsername());
            cv.put(fullname, App.getInstance().getFullname());
            cv.put(state, App.getInstance().getState());
            cv.put(admob, App.getInstance().getAdmob());
            cv.put(ghost, App.getInstance().getGhost());
            cv.put(verify, App.getInstance().getVerify());
            cv.put(balance, App.getInstance().getBalance());
            cv.put(fbId, App.getInstance().getFacebookId());
            cv.put(allowComments, App.getInstance().getAllowComments());
            cv.put(allowPhotosComments, App.getInstance().getAllowPhotosComments());
            cv.put(allowVideoComments, App.getInstance().getAllowVideoComments());
            cv.put(allowMessages, App.getInstance().getAllowMessages());
            cv.put(allowLikesGcm, App.getInstance().getAllowLikesGCM());
            cv.put(allowCommentsGcm, App.getInstance().getAllowCommentsGCM());
            cv.put(allowFollowersGcm, App.getInstance().getAllowFollowersGCM());
            cv.put(allowGiftsGcm, App.getInstance().getAllowGiftsGCM());
            cv.put(allowMessagesGcm, App.getInstance().getAllowMessagesGCM());
            cv.put(allowCommentReplyGcm, App.getInstance().getAllowCommentReplyGCM());
            cv.put(lowPhotoUrl, App.getInstance().getPhotoUrl());
            cv.put(bigPhotoUrl, App.getInstance().getBigPhotoUrl());
            cv.put(allowShowMyInfo, App.getInstance().getAllowShowMyInfo());
            cv.put(allowShowMyVideos, App.getInstance().getAllowShowMyVideos());
            cv.put(allowShowMyFriends, App.getInstance().getAllowShowMyFriends());
            cv.put(allowShowMyPhotos, App.getInstance().getAllowShowMyPhotos());
            cv.put(allowShowMyGifts, App.getInstance().getAllowShowMyGifts());
            cv.put(notificationsCount, App.getInstance().getNotificationsCount());
            cv.put(messagesCount, App.getInstance().getMessagesCount());
            cv.put(guestsCount, App.getInstance().getGuestsCount());
            cv.put(baseCommunity, App.getInstance().getGroupId());
            cv.put(lat, App.getInstance().getLat());
            cv.put(lng, App.getInstance().getLng());
            // Earlier rows must be removed first because accountId is the INTEGER PRIMARY KEY, and
            // inserting the same id again would hit the key constraint. Only rows whose accountId
            // is above 0 match this condition.
            database.delete(db, tableName, this.accountId + " > 0", new String[]{});
            // The boolean from OorthDatabase.insert is ignored here. It is false when SQLite
            // returns -1.
            database.insert(db, tableName, cv);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Returns true only when the first row was read completely. On an empty table moveToFirst is
     * false, the getLong(0) that follows throws, the catch swallows it and false is returned.
     */
    public boolean loadAuthorize() {
        boolean result = false;
        Cursor c = null;
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            String selectQuery = "SELECT * FROM " + tableName;
            c = database.query(db, selectQuery, new String[]{});
            if (c != null) {
                c.moveToFirst();
                // Indexes follow the column order of createTableSql. For example, index 8 is
                // balance and index 30 is baseCommunity. Adding or reordering a column there means
                // renumbering every read in this block.
                App.getInstance().setId(c.getLong(0));
                App.getInstance().setAccessToken(c.getString(1));
                App.getInstance().setUsername(c.getString(2));
                App.getInstance().setFullname(c.getString(3));
                App.getInstance().setState(c.getInt(4));
                App.getInstance().setAdmob(c.getInt(5));
                App.getInstance().setGhost(c.getInt(6));
                App.getInstance().setVerify(c.getInt(7));
                App.getInstance().setBalance(c.getInt(8));
                App.getInstance().setFacebookId(c.getString(9));
                App.getInstance().setAllowComments(c.getInt(10));
                App.getInstance().setAllowPhotosComments(c.getInt(11));
                App.getInstance().setAllowVideoComments(c.getInt(12));
                App.getInstance().setAllowMessages(c.getInt(13));
                App.getInstance().setAllowLikesGCM(c.getInt(14));
                App.getInstance().setAllowCommentsGCM(c.getInt(15));
                App.getInstance().setAllowFollowersGCM(c.getInt(16));
                App.getInstance().setAllowGiftsGCM(c.getInt(17));
                App.getInstance().setAllowMessagesGCM(c.getInt(18));
                App.getInstance().setAllowCommentReplyGCM(c.getInt(19));
                App.getInstance().setPhotoUrl(c.getString(20));
                App.getInstance().setBigPhotoUrl(c.getString(21));
                App.getInstance().setAllowShowMyInfo(c.getInt(22));
                App.getInstance().setAllowShowMyVideos(c.getInt(23));
                App.getInstance().setAllowShowMyFriends(c.getInt(24));
                App.getInstance().setAllowShowMyPhotos(c.getInt(25));
                App.getInstance().setAllowShowMyGifts(c.getInt(26));
                App.getInstance().setNotificationsCount(c.getInt(27));
                App.getInstance().setMessagesCount(c.getInt(28));
                App.getInstance().setGuestsCount(c.getInt(29));
                App.getInstance().setGroupId(c.getLong(30));
                // lat and lng are REAL columns, so they come back as doubles from the last two
                // positions, 31 and 32.
                App.getInstance().setLat(c.getDouble(31));
                App.getInstance().setLng(c.getDouble(32));
                result = true;
            }
        } catch (Exception ignored) {
            ignored.getMessage();
        } finally {
            // Closing in finally releases the cursor on both the success path and the exception
            // path.
            if (c != null) {
                c.close();
            }
        }

        return result;
    }

    /**
     * Returns true once delete returns without throwing. The number of rows removed is not
     * checked.
     */
    public boolean clearAuthorize() {
        boolean result = false;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            database.delete(db, tableName, "", new String[]{});
            result = true;
        } catch (Exception ignored) {
            ignored.getMessage();
        }
        return result;
    }

    /**
     * Counts rows by fetching every row and taking the cursor's getCount, not by using SQL COUNT.
     * It returns 0 both for an empty table and when the query throws, so callers cannot tell those
     * two cases apart.
     */
    public int count() {
        String selectCountQuery = "SELECT  * FROM " + tableName;
        int cnt = 0;
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            Cursor cursor = database.query(db, selectCountQuery, new String[]{});
            if (cursor != null) {
                cnt = cursor.getCount();
                cursor.close();
            }
        } catch (Exception error) {
            error.printStackTrace();
            error.getMessage();
        }
        return cnt;
    }

    /**
     * accountId is declared INTEGER PRIMARY KEY, so SQLite makes it the rowid alias and each value
     * must be unique. This column order is what loadAuthorize's positional reads depend on. lat
     * and lng are REAL, the flags and counters are INTEGER, and the names, token and URLs are
     * TEXT.
     */
    public String createTableSql() {
        createSql = "CREATE TABLE IF NOT EXISTS " + tableName +
                "(" + accountId + " INTEGER PRIMARY KEY," + accessToken + " TEXT," +
                username + " TEXT," + fullname + " TEXT," + state + " INTEGER," +
                admob + " INTEGER," + ghost + " INTEGER," + verify + " INTEGER," +
                balance + " INTEGER," + fbId + " TEXT," + allowComments + " INTEGER," +
                allowPhotosComments + " INTEGER," + allowVideoComments + " INTEGER,"+
                allowMessages + " INTEGER," + allowLikesGcm + " INTEGER," + allowCommentsGcm + " INTEGER," +
                allowFollowersGcm + " INTEGER," + allowGiftsGcm + " INTEGER," + allowMessagesGcm + " INTEGER," +
                allowCommentReplyGcm + " INTEGER," + lowPhotoUrl + " TEXT," + bigPhotoUrl + " TEXT," +
                allowShowMyInfo + " INTEGER," + allowShowMyVideos + " INTEGER," + allowShowMyFriends + " INTEGER," +
                allowShowMyPhotos + " INTEGER," + allowShowMyGifts + " INTEGER,"+
                notificationsCount + " INTEGER," + messagesCount + " INTEGER," + guestsCount + " INTEGER," + baseCommunity + " INTEGER," + lat + " REAL," + lng + " REAL)";
        return createSql;
    }

    /**
     * IF EXISTS lets onUpgrade run this statement even when the table was never created.
     */
    public String dropTableSql() {
        dropSql = "DROP TABLE IF EXISTS " + tableName;
        return dropSql;
    }

    /**
     * Binds this object to the application-wide OorthDatabase. That binding is needed before
     * calling saveAuthorize, loadAuthorize, clearAuthorize or count.
     */
    public AuthorizeTable(Context context) {
        this.database = OorthDatabase.getInstance(context);
    }

    /**
     * Leaves database null. OorthDatabase gets instances built this way through DatabaseTables and
     * calls only the two SQL builders on them.
     */
    public AuthorizeTable() {

    }

}
