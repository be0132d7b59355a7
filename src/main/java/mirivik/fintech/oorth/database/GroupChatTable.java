/*
 * Stores cached summaries of group chat conversations in SQLite, with the same twenty-column
 * layout as the community and personal tables. Besides clearing the whole table, it can delete one
 * conversation by id or load one into a ChatSummary. Both go through the shared OorthDatabase and
 * swallow any exception. OorthDatabase's onCreate and onUpgrade run the SQL builders.
 */
package mirivik.fintech.oorth.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import mirivik.fintech.oorth.model.ChatSummary;

public class GroupChatTable {
    private String tableName = "chat_group_conversation";
    /**
     * Keeps the last CREATE statement. There is no matching field for the DROP statement, which
     * dropTableSql builds on each call.
     */
    private String createSql = "";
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
    private OorthDatabase database;

    /**
     * Returns false only if getting the database or the delete throws.
     */
    public boolean clearGroup() {
        boolean result = false;
        try {
            SQLiteDatabase db = database.getWritableDatabase();

            database.delete(db, tableName, "", new String[]{});
            result = true;
        } catch (Exception e) {
            e.getMessage();
        }
        return result;
    }

    /**
     * Delete by id
     *
     * @param conversationId conversation id
     * @return true if deleted else false
     */
    public boolean deleteById(long conversationId) {
        // Returns true whenever delete completes, including when no row has the given id, so the
        // result does not say whether the row existed.
        boolean result = false;
        try {
            SQLiteDatabase db = database.getWritableDatabase();
            // The id is bound as a selection argument rather than concatenated. For conversationId
            // 42 the bound argument is the string 42.
            database.delete(db, tableName, idColumn + "=?", new String[]{(conversationId + "")});
            result = true;
        } catch (Exception e1) {
            e1.getMessage();
        }
        return result;
    }

    /**
     * Uses the same positional mapping as the community table. Indexes 0 to 14 follow
     * createTableSql, and a missing row or any exception gives back the ChatSummary as newly
     * constructed.
     */
    public ChatSummary loadConversation(int converationId) {
        ChatSummary chat = new ChatSummary();
        try {
            // Unlike deleteById, this concatenates the id into the SQL. For example, id 3 gives
            // WHERE id= 3.
            String selectQuery = "SELECT  * FROM " + tableName + " WHERE " + idColumn + "= " + converationId;
            SQLiteDatabase db = database.getReadableDatabase();
            Cursor c = database.query(db, selectQuery, new String[]{});

            // moveToFirst is false when no row matches, which leaves the summary untouched.
            if (c.moveToFirst()) {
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
            c.close();

        } catch (Exception e1) {
        }
        return chat;
    }

    /**
     * The column order here fixes the indexes loadConversation reads. lastMessageCreateAt comes
     * last, at 19, although its field is declared among the message columns.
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
        return "DROP TABLE IF EXISTS " + tableName;
    }

    /**
     * Binds the shared OorthDatabase, which clearGroup, deleteById and loadConversation all need.
     */
    public GroupChatTable(Context c) {
        this.context = c;
        this.database = OorthDatabase.getInstance(c);
    }

    /**
     * Leaves database null. DatabaseTables uses this constructor so that OorthDatabase can get the
     * SQL strings.
     */
    public GroupChatTable() {

    }

}
