/*
 * Reads and writes ChatMessage rows through RecordDao on the shared Room database. A lookup by id
 * runs directly on the calling thread. Insert, full update and read-state update are each queued
 * as a static AsyncTask that reads the one message passed to execute and makes a single DAO call
 * in the background. The two update tasks pass individual fields rather than the entity, so the
 * DAO receives only the values each task picks out.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.sqlite.db.SimpleSQLiteQuery;

import mirivik.fintech.oorth.db.room.AppDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.dao.RecordDao;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;

public class ChatMessageRepository2 {
    private RecordDao chatMessageDao;
    private AppDatabase database;


    public ChatMessageRepository2(Application application) {
        database = AppDatabaseHolder.getInstance(application).getDatabase();
        chatMessageDao = AppDatabaseHolder.getInstance(application).getDatabase().getRecordDao();
        // The LiveData is discarded unobserved, so the query never runs; the filter keeps
        // background, not-yet-delivered messages, oldest first.
        chatMessageDao.getAll(new SimpleSQLiteQuery("SELECT * FROM ChatMessage WHERE useBackground=1 AND deliveryState=0 ORDER BY createAt ASC"));

    }

    /**
     * Unlike the other methods this is synchronous: the query runs on whatever thread calls it,
     * and its result is returned directly.
     */
    public ChatMessage getMessageById(long messageId) {
        return chatMessageDao.findById(messageId);
    }
    public void insertMessage(ChatMessage message){
        new InsertTask(database.getRecordDao()).execute(message);
    }

    public void updateMessage(ChatMessage message) {
        new UpdateTask(database.getRecordDao()).execute(message);
    }


    /**
     * Only the read flag and chat id of the message are used; its other fields are ignored.
     */
    public void updateDeliveryState(ChatMessage message) {
        new DeliveryStateTask(database.getRecordDao()).execute(message);
    }

    private static class DeliveryStateTask extends AsyncTask<ChatMessage, Void, Void> {


        private RecordDao dao;

        DeliveryStateTask(RecordDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final ChatMessage... params) {
            final ChatMessage countiesmodal = params[0];

            // Positional: the read flag goes first and the chat id second, and the DAO receives
            // them in exactly this order.
            dao.setCount(
                    countiesmodal.getIsRead(),
                    countiesmodal.getChatId()
            );

            return null;
        }

    }

    private static class UpdateTask extends AsyncTask<ChatMessage, Void, Void> {


        private RecordDao dao;

        UpdateTask(RecordDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final ChatMessage... params) {
            final ChatMessage tokenDetailsModel = params[0];

            // Five positional values from the same message: message id, read flag, preview link,
            // unread count and chat id; reordering them changes what the DAO gets for each
            // parameter.
            dao.updateCounters(
                    tokenDetailsModel.getMessageId(),
                    tokenDetailsModel.getIsRead(),
                    tokenDetailsModel.getUrlPreviewLink(),
                    tokenDetailsModel.getUnreadCount(),
                    tokenDetailsModel.getChatId()
            );

            return null;
        }

    }

    private static class InsertTask extends AsyncTask<ChatMessage, Void, Void> {


        private RecordDao dao;

        InsertTask(RecordDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final ChatMessage... params) {
            final ChatMessage tokenDetailsModel = params[0];
            // Passes the whole entity, unlike the two update tasks.
            dao.insertRecord(tokenDetailsModel);
            return null;
        }

    }

}
