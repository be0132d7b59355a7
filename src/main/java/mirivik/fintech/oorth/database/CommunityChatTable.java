/*
 * Holds cached summaries of community chat conversations in SQLite, using the same column layout
 * as the personal and group conversation tables. loadConversation fetches one row by id into a
 * ChatSummary, and clearCommunity empties the table. The two SQL builders feed OorthDatabase's
 * onCreate and onUpgrade.
 */
package mirivik.fintech.oorth.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import mirivik.fintech.oorth.model.ChatSummary;

public class CommunityChatTable {
    private String tableName = "chat_community_conversation";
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
    /**
     * This field is declared among the message fields, but its column is placed last in
     * createTableSql, at index 19. Column positions follow the CREATE statement, not the order of
     * these fields.
     */
    private String lastMessageCreateAt = "lastMessageCreateAt";
    private String newMessagesCount = "newMessagesCount";
    private String date = "date";
    private String createAt = "createAt";
    private String timeAgo = "timeAgo";
    /**
     * Columns 15 to 19 (the two last-view ids, removeAt, withUserBlocked and lastMessageCreateAt)
     * are created but never read by loadConversation.
     */
    private String toUserIdLastView = "toUserId_lastView";
    private String fromUserIdLastView = "fromUserId_lastView";
    private String removeAt = "removeAt";
    private String withUserBlocked = "withUserBlocked";
    private Context context;
    private OorthDatabase database;

    /**
     * Returns true when delete completes without throwing. On failure it returns false and logs
     * nothing.
     */
    public boolean clearCommunity() {
        boolean result = false;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            database.delete(db, tableName, "", new String[]{});
            result = true;
        } catch (Exception errorException) {
            errorException.getMessage();
        }
        return result;
    }

    /**
     * Never returns null. A missing row or any exception gives back the ChatSummary as it was when
     * newly constructed.
     */
    public ChatSummary loadConversation(int converationId) {
        ChatSummary chat = new ChatSummary();
        Cursor c = null;
        try {
            // The id is concatenated into the SQL. For converationId 7 the query is SELECT  * FROM
            // chat_community_conversation WHERE id= 7.
            String selectQuery = "SELECT  * FROM " + tableName + " WHERE " + idColumn + "= " + converationId;
            SQLiteDatabase db = database.getReadableDatabase();
            c = database.query(db, selectQuery, new String[]{});
            // On no match the summary stays default. The cursor is closed in the finally block.
            if (c.moveToFirst()) {
                // Positions 0 to 14 match the first fifteen columns of createTableSql. For
                // example, 11 is newMessagesCount and 13 is createAt, which is read as an int.
                chat.setId(c.getInt(0));
                chat.setFromUserId(c.getLong(1));
                chat.setToUserId(c.getLong(2));
                chat.setWithUserId(c.getLong(3));
                chat.setWithUserVerify(c.getInt(4));
                chat.setWithUserState(c.getInt(5));
                chat.setWithUserUsername(c.getString(6));
                chat.setWithUserFullname(c.getString(7));
                chat.setWithUserPhotoUrl(c.getString(8));
                chat.setLastMessage(c.getString(9));
                chat.setLastMessageAgo(c.getString(10));
                chat.setNewMessagesCount(c.getInt(11));
                chat.setDate(c.getString(12));
                chat.setCreateAt(c.getInt(13));
                chat.setTimeAgo(c.getString(14));
            }
        } catch (Exception ignore) {

        } finally {
            if (c != null) {
                c.close();
            }
        }
        return chat;
    }

    /**
     * The first fifteen columns fix the indexes that loadConversation reads, so new columns must
     * be appended at the end to keep those indexes valid.
     */
    public String createTableSql() {
        createSql = "CREATE TABLE IF NOT EXISTS " + tableName +
                "(" + idColumn + " INTEGER PRIMARY KEY," + fromUserId + " INTEGER," + toUserId + " INTEGER," + withUserId + " INTEGER," +
                withUserVerify + " INTEGER," + withUserState + " INTEGER," + withUserUsername + " TEXT," + withUserFullname + " TEXT," + withUserPhotoUrl + " TEXT," +
                lastMessage + " TEXT," + lastMessageAgo + " TEXT," + newMessagesCount + " INTEGER," + date + " TEXT," + createAt + " INTEGER," + timeAgo + " TEXT," +
                toUserIdLastView + " INTEGER," + fromUserIdLastView + " INTEGER," + removeAt + " INTEGER," + withUserBlocked + " INTEGER," + lastMessageCreateAt + " INTEGER)";
        return createSql;
    }

    public String dropTableSql() {
        dropSql = "DROP TABLE IF EXISTS " + tableName;

        return dropSql;
    }

    /**
     * Stores the context and binds the shared OorthDatabase. The row methods need an object built
     * with this constructor.
     */
    public CommunityChatTable(Context c) {
        this.context = c;
        this.database = OorthDatabase.getInstance(c);
    }

    /**
     * Leaves database null. DatabaseTables builds objects this way so that OorthDatabase can get
     * the SQL strings.
     */
    public CommunityChatTable() {

    }

}
