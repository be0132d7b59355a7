/*
 * Defines and clears the SQLite table of personal chat conversation summaries, using the same
 * twenty columns as the group and community tables. clearPersonal empties the table through the
 * shared OorthDatabase. OorthDatabase runs the two SQL builders in onCreate and onUpgrade.
 */
package mirivik.fintech.oorth.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PersonalChatTable {
    private String tableName = "chat_personal_conversation";
    private String createSql = "";
    private String dropSql = "";
    private String idColumn = "id";
    private String fromUserId = "fromUserId";
    private String toUserId = "toUserId";
    private String withUserId = "withUserId";
    private String withUserVerify = "withUserVerify";
    private String withUserState = "withUserState";
    private String withUserUsername = "withUserUsername";
    private String withUserFullname = "withUserFullname";
    private String withUserPhotoUrl = "withUserPhotoUrl";
    private String lastMessage = "lastMessage";
    private String lastMessageAgo = "lastMessageAgo";
    private String lastMessageCreateAt = "lastMessageCreateAt";
    private String newMessagesCount = "newMessagesCount";
    private String date = "date";
    private String createAt = "createAt";
    private String timeAgo = "timeAgo";
    private String toUserIdLastView = "toUserId_lastView";
    private String fromUserIdLastView = "fromUserId_lastView";
    private String removeAt = "removeAt";
    private String withUserBlocked = "withUserBlocked";
    private Context context;
    /**
     * Null unless this object was built with the Context constructor.
     */
    private OorthDatabase database;

    /**
     * Returns true once the delete finishes without throwing. Any failure is swallowed and gives
     * false.
     */
    public boolean clearPersonal() {
        boolean result = false;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            String selectQuery = "SELECT * FROM " + tableName;
            // The cursor from this query is not read and is closed at once. The rows are removed by the
            // following delete.
            Cursor cursor = database.query(db, selectQuery, new String[]{});
            if (cursor != null) {
                cursor.close();
            }

            database.delete(db, tableName, "", new String[]{});
            result = true;
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * Same layout as the other conversation tables: id is the INTEGER PRIMARY KEY and
     * lastMessageCreateAt is appended last.
     */
    public String createTableSql() {
        createSql = "CREATE TABLE IF NOT EXISTS " + tableName +
                "(" + idColumn + " INTEGER PRIMARY KEY," + fromUserId + " INTEGER," + toUserId + " INTEGER," + withUserId + " INTEGER," +
                withUserVerify + " INTEGER," + withUserState + " INTEGER," + withUserUsername + " TEXT," + withUserFullname + " TEXT," + withUserPhotoUrl + " TEXT," +
                lastMessage + " TEXT," + lastMessageAgo + " TEXT," + newMessagesCount + " INTEGER," + date + " TEXT," + createAt + " INTEGER," + timeAgo + " TEXT," +
                toUserIdLastView + " INTEGER," + fromUserIdLastView + " INTEGER," + removeAt + " INTEGER," + withUserBlocked + " INTEGER," + lastMessageCreateAt + " INTEGER)";
        return createSql;
    }

    /**
     * IF EXISTS keeps onUpgrade from failing when the table is absent.
     */
    public String dropTableSql() {
        dropSql = "DROP TABLE IF EXISTS " + tableName;


        return dropSql;
    }

    /**
     * Binds the shared OorthDatabase singleton, which clearPersonal requires.
     */
    public PersonalChatTable(Context c) {
        this.context = c;
        this.database = OorthDatabase.getInstance(c);
    }

    /**
     * Leaves database null. DatabaseTables creates objects this way so that OorthDatabase can read
     * the SQL strings.
     */
    public PersonalChatTable() {

    }

}
