/*
 * Stores chat messages in a local SQLite table through the shared OorthDatabase helper and reads
 * them back as ChatMessage objects. getCreateTableSql fixes the column order, and getAllByChatId
 * and getById read result columns by position, so both readers depend on that order staying as
 * written. saveAll and insert turn a ChatMessage into ContentValues with the same set of columns;
 * saveAll skips ids already stored, while insert writes without checking. markRead, the delete
 * methods and clearAll change rows in place, and the read methods catch any exception and return a
 * default: 0, false, an empty list or an empty ChatMessage.
 */
package mirivik.fintech.oorth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import mirivik.fintech.oorth.db.room.entity.ChatMessage;

/**
 * Each instance holds its own copy of the table and column names; these strings are the exact SQL
 * identifiers used in every statement below.
 */
public class ChatMessageTable {
    private String tableName = "chat_messages";
    /**
     * Filled in by getCreateTableSql and getDropTableSql on each call and empty until then.
     */
    private String createTableSql = "";
    private String dropTableSql = "";

    private String idColumn = "id";
    private String fromUserIdColumn = "fromUserId";
    private String fromUserStateColumn = "fromUserState";
    private String fromUserVerifyColumn = "fromUserVerify";
    private String fromUserUsernameColumn = "fromUserUsername";
    private String fromUserFullnameColumn = "fromUserFullname";
    private String fromUserPhotoUrlColumn = "fromUserPhotoUrl";
    private String messageColumn = "message";
    private String imgUrlColumn = "imgUrl";
    private String createAtColumn = "createAt";
    /**
     * Some column names differ from the ChatMessage getters that fill them, e.g.
     * getFromUserLastView is written into fromUserId_lastView.
     */
    private String fromUserIdLastViewColumn = "fromUserId_lastView";
    private String toUserIdLastViewColumn = "toUserId_lastView";
    private String dateColumn = "date";
    private String timeAgoColumn = "timeAgo";
    private String isReadColumn = "isRead";
    private String chatIdColumn = "chatId";
    private String replyToColumn = "replyTo";
    private String forwardFromColumn = "forwardFrom";
    private String replyToMessageColumn = "replyToMessage";
    private String replyToAuthorColumn = "replyToAuthor";
    private String imgUrlReplyColumn = "imgUrlReply";
    private String forwardMessageColumn = "forwardMessage";
    private String forwardToAuthorColumn = "forwardToAuthor";

    private Context context;
    /**
     * Helper taken from OorthDatabase.getInstance; every read and write in this class goes through
     * it or the SQLiteDatabase it returns.
     */
    private OorthDatabase dbHelper;

    public ChatMessageTable(Context context) {
        this.context = context;
        this.dbHelper = OorthDatabase.getInstance(context);
    }

    /**
     * Leaves context and dbHelper null; getCreateTableSql and getDropTableSql are the methods that
     * need no database.
     */
    public ChatMessageTable() {
    }

    /**
     * Inserts each message whose id is not yet stored and marks every row it writes unread (isRead
     * 0). A failure on one message is caught inside the loop, so the remaining messages are still
     * tried; a failure getting the database ends the call silently. Example: for ids 5, 6 and 7
     * where 6 already exists, rows 5 and 7 are inserted and row 6 keeps its old values, including
     * isRead.
     */
    public void saveAll(ArrayList<ChatMessage> chatMessages, int chatId){
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (ChatMessage chatMessage : chatMessages) {
                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(idColumn, chatMessage.getMessageId());
                    contentValues.put(fromUserIdColumn, chatMessage.getFromUserId());
                    contentValues.put(fromUserStateColumn, chatMessage.getFromUserState());
                    contentValues.put(fromUserVerifyColumn, chatMessage.getFromUserVerify());
                    contentValues.put(fromUserUsernameColumn, chatMessage.getFromUserUsername());
                    contentValues.put(fromUserFullnameColumn, chatMessage.getFromUserFullname());
                    contentValues.put(fromUserPhotoUrlColumn, chatMessage.getFromUserPhotoUrl());
                    contentValues.put(messageColumn, chatMessage.getMessage());
                    contentValues.put(imgUrlColumn, chatMessage.getImgUrl());
                    contentValues.put(createAtColumn, chatMessage.getCreateAt());
                    contentValues.put(fromUserIdLastViewColumn, chatMessage.getFromUserLastView());
                    contentValues.put(toUserIdLastViewColumn, chatMessage.getToUserLastView());
                    contentValues.put(dateColumn, chatMessage.getDate());
                    contentValues.put(timeAgoColumn, chatMessage.getTimeAgo());
                    contentValues.put(isReadColumn, 0);
                    // fall back to the given chat id when the message carries none
                    contentValues.put(chatIdColumn, chatMessage.getChatId()<=0?chatId:chatMessage.getChatId());
                    contentValues.put(replyToColumn, chatMessage.getReplyTo());
                    contentValues.put(forwardFromColumn, chatMessage.getForwardFrom());
                    contentValues.put(replyToMessageColumn, chatMessage.getReplyMessage());
                    contentValues.put(replyToAuthorColumn, chatMessage.getReplyUserAuthor());
                    contentValues.put(imgUrlReplyColumn, chatMessage.getReplyImgUrl());
                    contentValues.put(forwardMessageColumn, chatMessage.getForwardMessage());
                    contentValues.put(forwardToAuthorColumn, chatMessage.getForwardUserAuthor());
                    // One existence query runs per message before the insert, with the message id
                    // narrowed to int for the lookup.
                    if(!this.existsById((int) chatMessage.getMessageId())) {
                        dbHelper.insert(db, tableName, contentValues);
                    }
                } catch (Exception e1){}
            }
        } catch (Exception e){
        }
    }

    /**
     * Writes one message with the caller's chatId and isRead, without the existence check that
     * saveAll makes; the message's own chat id is not used here. Errors are printed and otherwise
     * dropped, so the caller gets no sign of failure.
     */
    public void insert(ChatMessage chatMessage, int chatId, int isRead){
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(idColumn, chatMessage.getMessageId());
            contentValues.put(fromUserIdColumn, chatMessage.getFromUserId());
            contentValues.put(fromUserStateColumn, chatMessage.getFromUserState());
            contentValues.put(fromUserVerifyColumn, chatMessage.getFromUserVerify());
            contentValues.put(fromUserUsernameColumn, chatMessage.getFromUserUsername());
            contentValues.put(fromUserFullnameColumn, chatMessage.getFromUserFullname());
            contentValues.put(fromUserPhotoUrlColumn, chatMessage.getFromUserPhotoUrl());
            contentValues.put(messageColumn, chatMessage.getMessage());
            contentValues.put(imgUrlColumn, chatMessage.getImgUrl());
            contentValues.put(createAtColumn, chatMessage.getCreateAt());
            contentValues.put(fromUserIdLastViewColumn, chatMessage.getFromUserLastView());
            contentValues.put(toUserIdLastViewColumn, chatMessage.getToUserLastView());
            contentValues.put(dateColumn, chatMessage.getDate());
            contentValues.put(timeAgoColumn, chatMessage.getTimeAgo());
            contentValues.put(isReadColumn, isRead);
            contentValues.put(chatIdColumn, chatId);
            contentValues.put(replyToColumn, chatMessage.getReplyTo());
            contentValues.put(forwardFromColumn, chatMessage.getForwardFrom());
            contentValues.put(replyToMessageColumn, chatMessage.getReplyMessage());
            contentValues.put(replyToAuthorColumn, chatMessage.getReplyUserAuthor());
            contentValues.put(imgUrlReplyColumn, chatMessage.getReplyImgUrl());
            contentValues.put(forwardMessageColumn, chatMessage.getForwardMessage());
            contentValues.put(forwardToAuthorColumn, chatMessage.getForwardUserAuthor());
            dbHelper.insert(db, tableName, contentValues);
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Returns true once the helper's delete, called with an empty selection and no arguments,
     * completes, and false if any step throws.
     */
    public boolean clearAll(){
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = dbHelper.query(db, "SELECT * FROM " + tableName, new String[0]);
            if (cursor != null) {
                cursor.close();
            }
            dbHelper.delete(db, tableName, "", new String[0]);
            return true;
        } catch (Exception e){
            return false;
        }
    }

    /**
     * Sets isRead to 1 on every row of the chat and returns the number of rows
     * SQLiteDatabase.update changed, e.g. 0 when the chat has no stored messages. It has no try
     * block, so database errors reach the caller.
     */
    public int markRead(int chatId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ContentValues data = new ContentValues();
        data.put(isReadColumn, 1);
        return db.update(tableName, data, chatIdColumn + " = ?", new String[]{String.valueOf(chatId)});
    }

    /**
     * Removes every message of one chat; the id is bound as text through the ? placeholder. Errors
     * are printed, not thrown.
     */
    public void deleteByChatId(long id){
        ChatMessage chatMessage = new ChatMessage();
        try {
            String query = "DELETE FROM " + tableName + " WHERE " + chatIdColumn + "=?";
            SQLiteDatabase database =  dbHelper.getWritableDatabase();
            database.delete(tableName, chatIdColumn + "=?", new String[]{""+id});
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes the message whose primary key matches; an id that is not stored changes nothing.
     */
    public void deleteById(long id){
        ChatMessage chatMessage = new ChatMessage();
        try {
            String query = "DELETE FROM " + tableName + " WHERE " + idColumn + "=?";
            SQLiteDatabase database =  dbHelper.getWritableDatabase();
            database.delete(tableName, idColumn + "=?", new String[]{""+id});
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the chat's messages as new ChatMessage objects, or an empty list when none match or
     * the query fails; if an exception comes partway through the loop, the messages built so far
     * are returned.
     */
    public ArrayList<ChatMessage> getAllByChatId(int chatId) {
        ArrayList<ChatMessage> chatMessages = new ArrayList<>();
        try {
            String logMessage = "chatid getAll : " + chatId;

            // The chat id fills both ? placeholders, one in the message select and one in the
            // reply select. The outer select takes only msg.*, so each result row has the table's
            // own 23 columns in getCreateTableSql order, which the positional reads below rely on;
            // each join matches on the primary key, so it adds at most one row per message.
            String query = "SELECT msg.*  \n" +
                    "FROM \n" +
                    "      (SELECT * FROM " + tableName + " WHERE " + chatIdColumn + "=? ORDER BY " + createAtColumn + " ASC) AS msg LEFT JOIN \n" +
                    "      (SELECT " + idColumn + "," + messageColumn + " AS replyMessage FROM " + tableName + " WHERE " + chatIdColumn + "=?) AS reply ON msg." + replyToColumn + "=reply." + idColumn + " LEFT JOIN \n" +
                    "      (SELECT " + idColumn + "," + fromUserFullnameColumn + " AS forwardFromFullname FROM " + tableName + ") AS fwd ON msg." + forwardFromColumn + "=fwd." + idColumn;


            String queryLog = query + chatId;
            SQLiteDatabase data = dbHelper.getReadableDatabase();
            Cursor cursor = data.rawQuery(query, new String[]{"" + chatId, "" + chatId});
            if (cursor.moveToFirst()) {
                do {
                    ChatMessage chatMessage = new ChatMessage();
                    // Positions follow getCreateTableSql: 0 is id through 13 timeAgo, then 15
                    // chatId through 22 forwardToAuthor; position 14, isRead, is not copied into
                    // the message.
                    chatMessage.setMessageId(cursor.getInt(0));
                    chatMessage.setFromUserId(cursor.getLong(1));
                    chatMessage.setFromUserState(cursor.getInt(2));
                    chatMessage.setFromUserVerify(cursor.getInt(3));
                    chatMessage.setFromUserUsername(cursor.getString(4));
                    chatMessage.setFromUserFullname(cursor.getString(5));
                    chatMessage.setFromUserPhotoUrl(cursor.getString(6));
                    chatMessage.setMessage(cursor.getString(7));
                    chatMessage.setImgUrl(cursor.getString(8));
                    chatMessage.setCreateAt(cursor.getInt(9));
                    chatMessage.setFromUserLastView(cursor.getInt(10));
                    chatMessage.setToUserLastView(cursor.getInt(11));
                    // Only the first 10 characters of a longer date are kept. For example,
                    // "2020-01-31 08:15:00" becomes "2020-01-31". A non-null date of 10 characters
                    // or fewer is kept whole.
                    if (cursor.getString(12) != null) {
                        if (cursor.getString(12).length() > 10) {
                            chatMessage.setDate(cursor.getString(12).substring(0, 10));
                        } else {
                            chatMessage.setDate(cursor.getString(12));
                        }
                    } else {
                        chatMessage.setDate(cursor.getString(12));
                    }
                    chatMessage.setTimeAgo(cursor.getString(13));

                    chatMessage.setChatId(cursor.getInt(15));
                    chatMessage.setReplyTo(cursor.getInt(16));
                    chatMessage.setForwardFrom(cursor.getInt(17));
                    chatMessage.setReplyMessage(cursor.getString(18));
                    chatMessage.setReplyUserAuthor(cursor.getString(19));
                    chatMessage.setReplyImgUrl(cursor.getString(20));
                    chatMessage.setForwardMessage(cursor.getString(21));
                    chatMessage.setForwardUserAuthor(cursor.getString(22));
                    chatMessage.getReplyTo();

                    chatMessages.add(chatMessage);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        return chatMessages;
    }

    /**
     * Builds the schema in the order the positional cursor reads depend on, so adding or moving a
     * column shifts those positions. id INTEGER PRIMARY KEY makes the id the SQLite rowid, so two
     * rows can never share an id.
     */
    public String getCreateTableSql(){
        this.createTableSql = "CREATE TABLE IF NOT EXISTS " + tableName + "(" +
                idColumn + " INTEGER PRIMARY KEY," +
                fromUserIdColumn + " INTEGER," +
                fromUserStateColumn + " INTEGER," +
                fromUserVerifyColumn + " INTEGER," +
                fromUserUsernameColumn + " TEXT," +
                fromUserFullnameColumn + " TEXT," +
                fromUserPhotoUrlColumn + " TEXT," +
                messageColumn + " TEXT," +
                imgUrlColumn + " TEXT," +
                createAtColumn + " INTEGER," +
                fromUserIdLastViewColumn + " INTEGER," +
                toUserIdLastViewColumn + " INTEGER," +
                dateColumn + " TEXT," +
                timeAgoColumn + " TEXT," +
                isReadColumn + " INTEGER," +
                chatIdColumn + " INTEGER," +
                replyToColumn + " INTEGER," +
                forwardFromColumn + " INTEGER," +
                replyToMessageColumn + " TEXT," +
                replyToAuthorColumn + " TEXT," +
                imgUrlReplyColumn + " TEXT," +
                forwardMessageColumn + " TEXT," +
                forwardToAuthorColumn + " TEXT)";

        return this.createTableSql;
    }

    /**
     * Returns the drop statement and also keeps it in dropTableSql; IF EXISTS avoids an error when
     * the table is absent.
     */
    public String getDropTableSql(){
        this.dropTableSql = "DROP TABLE IF EXISTS " + tableName;

        return this.dropTableSql;
    }

    /**
     * Finds the latest createAt within each chat, then returns the smallest of those. Example:
     * chat 1's newest message at 500 and chat 2's at 300 give 300. LIMIT 0,1 takes one row from
     * offset 0; an empty table or an error leaves the result at 0.
     */
    public int getMinLastCreateAt(){
        String query = "SELECT * FROM " +
                "(SELECT MAX(createAt) lastCreateAt FROM " + tableName + " GROUP BY " + chatIdColumn + ") AS a " +
                "ORDER BY lastCreateAt ASC " +
                "LIMIT 0,1 ";
        int result = 0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = dbHelper.query(db, query, new String[0]);
            if (cursor != null) {
                if(cursor.moveToFirst()){
                    result = cursor.getInt(0);
                }
                cursor.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads one message by primary key, with both ? placeholders bound to the same id. The id
     * match leaves at most one row, so the loop fills the object once; when nothing matches, the
     * freshly built ChatMessage is returned with no field set rather than null.
     */
    public ChatMessage getById(int chatMessageId){
        ChatMessage chatMessage = new ChatMessage();
        try {
            String query = "SELECT msg.*  \n" +
                    "FROM \n" +
                    "      (SELECT * FROM " + tableName + " WHERE "+ idColumn +"=? ORDER BY " + createAtColumn + " DESC) AS msg LEFT JOIN \n" +
                    "      (SELECT " + idColumn + "," + messageColumn + " AS replyMessage FROM " + tableName + " WHERE "+  idColumn  +"=?) AS reply ON msg." + replyToColumn + "=reply." + idColumn + " LEFT JOIN \n" +
                    "      (SELECT " + idColumn + "," + fromUserFullnameColumn + " forwardFromFullname FROM " + tableName + ") AS fwd ON msg." + forwardFromColumn + "=fwd." + idColumn;

            SQLiteDatabase data = dbHelper.getReadableDatabase();
            Cursor cursor = data.rawQuery(query, new String[]{"" + chatMessageId, "" + chatMessageId});
            if (cursor.moveToFirst()) {
                do {
                    chatMessage.setMessageId(cursor.getInt(0));
                    chatMessage.setFromUserId(cursor.getLong(1));
                    chatMessage.setFromUserState(cursor.getInt(2));
                    chatMessage.setFromUserVerify(cursor.getInt(3));
                    chatMessage.setFromUserUsername(cursor.getString(4));
                    chatMessage.setFromUserFullname(cursor.getString(5));
                    chatMessage.setFromUserPhotoUrl(cursor.getString(6));
                    chatMessage.setMessage(cursor.getString(7));
                    chatMessage.setImgUrl(cursor.getString(8));
                    chatMessage.setCreateAt(cursor.getInt(9));
                    chatMessage.setFromUserLastView(cursor.getInt(10));
                    chatMessage.setToUserLastView(cursor.getInt(11));
                    // Same 10-character date cut as in getAllByChatId.
                    if (cursor.getString(12) != null) {
                        if (cursor.getString(12).length() > 10) {
                            chatMessage.setDate(cursor.getString(12).substring(0, 10));
                        } else {
                            chatMessage.setDate(cursor.getString(12));
                        }
                    } else {
                        chatMessage.setDate(cursor.getString(12));
                    }
                    chatMessage.setTimeAgo(cursor.getString(13));
                    chatMessage.setChatId(cursor.getInt(15));
                    chatMessage.setReplyTo(cursor.getInt(16));
                    chatMessage.setForwardFrom(cursor.getInt(17));
                    chatMessage.setReplyMessage(cursor.getString(18));
                    chatMessage.setReplyUserAuthor(cursor.getString(19));
                    chatMessage.setReplyImgUrl(cursor.getString(20));
                    chatMessage.setForwardMessage(cursor.getString(21));
                    chatMessage.setForwardUserAuthor(cursor.getString(22));

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e){
            e.printStackTrace();
        }
        return chatMessage;
    }

    /**
     * Counts by loading every row and taking the cursor's size; returns 0 if the helper gives no
     * cursor or an error occurs.
     */
    public int getCount() {
        int count = 0;
        String countQuery = "SELECT  * FROM " + tableName;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = dbHelper.query(db, countQuery, new String[0]);
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return count;
    }

    /**
     * True when a row with this id exists; false when none does, or when the query throws and the
     * initial false is returned.
     */
    public boolean existsById(int messageId) {
        boolean exists = false;
        try {
            String query = "SELECT " + idColumn + " FROM " + tableName + " WHERE " + idColumn + "=?";
            SQLiteDatabase data = dbHelper.getReadableDatabase();
            Cursor cursor = data.rawQuery(query, new String[]{"" + messageId});
            if (cursor.getCount() > 0) {
                cursor.close();
                return true;
            }
            else {
                cursor.close();
                return false;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return exists;
    }

}
