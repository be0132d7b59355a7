/*
 * Exposes one chat's ChatMessage rows from Room and sends every change to them through RecordDao
 * calls run on AsyncTasks. A repository is bound to the single chatId given to its constructor.
 * The constructor first queues two flag updates for that chat and then builds the LiveData list
 * that getMessages returns. That list holds rows of the chat with showPage 1, removeAt at or below
 * zero and a positive chatId, oldest createAt first. Every other public method creates a new task
 * with a fresh DAO and executes it with the message, list or pair of ints it needs, returning
 * straight away. By default AsyncTask.execute runs tasks one after another on a shared background
 * thread, so queued writes apply in the order they are called.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;

@SuppressWarnings("unused")
public class ChatMessageRepository {

    private AppDatabase database;
    private mirivik.fintech.oorth.db.room.dao.RecordDao dao;
    /**
     * Built once per repository for its chatId; getMessages hands back this same object each time.
     */
    private LiveData<List<mirivik.fintech.oorth.db.room.entity.ChatMessage>> messages;

    public ChatMessageRepository(Application application, int chatId) {
        database = mirivik.fintech.oorth.db.room.AppDatabaseHolder.getInstance(application).getDatabase();
        dao = mirivik.fintech.oorth.db.room.AppDatabaseHolder.getInstance(application).getDatabase().getRecordDao();

        // These two tasks are only queued here and run on the background thread after the
        // constructor returns; Room then pushes the refreshed rows to observers of messages.
        // setShowPage turns false into 0 and setRemoveAt turns true into 1, and each task turns
        // its value back into a boolean.
        setShowPage(chatId, false);
        setRemoveAt(chatId, true);

        // chatId is an int, so it is written into the SQL as digits, e.g. 17 gives "chatId=17".
        // The chatId > 0 test leaves the list empty for a repository built with chatId 0 or below,
        // whatever rows exist.
        final String chatQuery = "SELECT * FROM ChatMessage WHERE chatId=" + chatId + " AND showPage=1 AND removeAt<=0 AND chatId > 0 ORDER BY createAt ASC";
        // getAll with a raw query returns LiveData, so the list refreshes whenever Room sees
        // the table change.
        messages = dao.getAll(new SimpleSQLiteQuery(chatQuery));

        final String chatAllQuery = "SELECT * FROM ChatMessage WHERE chatId=" + chatId + " ORDER BY createAt ASC";
    }

    /**
     * The clear goes through dao.deleteAll with no chatId, so nothing here limits it to this
     * repository's chat.
     */
    public void clearMessages() {
        new ClearMessagesTask(database.getRecordDao()).execute();
    }

    public void insertMessages(List<mirivik.fintech.oorth.db.room.entity.ChatMessage> chatMessages) {
        new InsertMessagesTask(database.getRecordDao()).execute(chatMessages);
    }

    public void saveMessage(mirivik.fintech.oorth.db.room.entity.ChatMessage message) {
        new SaveMessageTask(database.getRecordDao()).execute(message);
    }

    public LiveData<List<mirivik.fintech.oorth.db.room.entity.ChatMessage>> getMessages() {
        return messages;
    }

    public void hideMessage(mirivik.fintech.oorth.db.room.entity.ChatMessage message) {
        new HideMessageTask(database.getRecordDao()).execute(message);
    }

    public void deleteMessages(List<mirivik.fintech.oorth.db.room.entity.ChatMessage> chatMessages) {
        new DeleteMessagesTask(database.getRecordDao()).execute(chatMessages);
    }

    public void deleteMessage(mirivik.fintech.oorth.db.room.entity.ChatMessage chatMessage) {
        new DeleteMessageTask(database.getRecordDao()).execute(chatMessage);
    }

    public void updateMessage(mirivik.fintech.oorth.db.room.entity.ChatMessage chatMessage) {
        new UpdateMessageTask(database.getRecordDao()).execute(chatMessage);
    }

    /**
     * Both messages travel in one varargs array, old first and new second; ReplaceMessageTask
     * reads them by that position.
     */
    public void replaceMessage(mirivik.fintech.oorth.db.room.entity.ChatMessage chatMessage, mirivik.fintech.oorth.db.room.entity.ChatMessage chatMessageNew) {
        new ReplaceMessageTask(database.getRecordDao()).execute(chatMessage, chatMessageNew);
    }

    public void updateStatus(mirivik.fintech.oorth.db.room.entity.ChatMessage chatMessage) {
        new UpdateStatusTask(database.getRecordDao()).execute(chatMessage);
    }

    public void markRemoved(mirivik.fintech.oorth.db.room.entity.ChatMessage chatMessage) {
        new MarkRemovedTask(database.getRecordDao()).execute(chatMessage);
    }

    /**
     * The boolean is packed as 1 or 0 so that chatId and the flag fit one Integer varargs call,
     * e.g. (17, true) becomes [17, 1].
     */
    public void setShowPage(final int chatId, boolean showPage) {
        new SetShowPageTask(database.getRecordDao()).execute(chatId, showPage ? 1 : 0);
    }

    public void setRemoveAt(final int chatId, boolean removeAt) {
        new SetRemoveAtTask(database.getRecordDao()).execute(chatId, removeAt ? 1 : 0);
    }

    /**
     * This task takes no parameters, so clearMessages calls execute() with none.
     */
    private static class ClearMessagesTask extends AsyncTask<Void, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.RecordDao dao;

        ClearMessagesTask(mirivik.fintech.oorth.db.room.dao.RecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            dao.deleteAll();
            return null;
        }

    }

    private static class InsertMessagesTask extends AsyncTask<List<mirivik.fintech.oorth.db.room.entity.ChatMessage>, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.RecordDao dao;

        InsertMessagesTask(mirivik.fintech.oorth.db.room.dao.RecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final List<mirivik.fintech.oorth.db.room.entity.ChatMessage>... listLiveData) {
            dao.insertAll(listLiveData[0]);
            return null;
        }

    }

    private static class SaveMessageTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatMessage, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.RecordDao dao;

        SaveMessageTask(mirivik.fintech.oorth.db.room.dao.RecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatMessage... chatMessages) {
            // Only index 0 is used; the whole entity is passed to insertRecord.
            mirivik.fintech.oorth.db.room.entity.ChatMessage chatMessage = chatMessages[0];
            dao.insertRecord(chatMessage);
            return null;
        }
    }

    /**
     * The second type argument is the AsyncTask progress type, which this task never publishes.
     */
    private static class ReplaceMessageTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatMessage, mirivik.fintech.oorth.db.room.entity.ChatMessage, Void> {

        private mirivik.fintech.oorth.db.room.dao.RecordDao dao;

        ReplaceMessageTask(mirivik.fintech.oorth.db.room.dao.RecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatMessage... chatMessages) {
            mirivik.fintech.oorth.db.room.entity.ChatMessage chatMessage = chatMessages[0];
            mirivik.fintech.oorth.db.room.entity.ChatMessage chatMessageNew = chatMessages[1];
            // Rows of the new message's chat whose read state equals the new message's take the
            // old message's read state.
            dao.setStatus(chatMessage.getIsRead(), chatMessageNew.getChatId(), chatMessageNew.getIsRead());
            return null;
        }
    }

    private static class UpdateStatusTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatMessage, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.RecordDao dao;

        UpdateStatusTask(mirivik.fintech.oorth.db.room.dao.RecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatMessage... chatMessages) {
            mirivik.fintech.oorth.db.room.entity.ChatMessage chatMessage = chatMessages[0];
            dao.setLevel(chatMessage.getIsRead(), chatMessage.getMessageId());
            return null;
        }

    }

    private static class MarkRemovedTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatMessage, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.RecordDao dao;

        MarkRemovedTask(mirivik.fintech.oorth.db.room.dao.RecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatMessage... chatMessages) {
            mirivik.fintech.oorth.db.room.entity.ChatMessage chatMessage = chatMessages[0];
            dao.setCount(chatMessage.getIsRead(), chatMessage.getTempId());
            return null;
        }

    }

    private static class UpdateMessageTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatMessage, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.RecordDao dao;

        UpdateMessageTask(mirivik.fintech.oorth.db.room.dao.RecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatMessage... chatMessages) {
            mirivik.fintech.oorth.db.room.entity.ChatMessage chatMessage = chatMessages[0];
            // The row found by tempId takes the server's id, read state, preview link and createAt.
            dao.updateCounters(chatMessage.getMessageId(), chatMessage.getIsRead(),
                    chatMessage.getUrlPreviewLink(), chatMessage.getCreateAt(),
                    chatMessage.getTempId());
            return null;
        }

    }

    private static class DeleteMessageTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatMessage, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.RecordDao dao;

        DeleteMessageTask(mirivik.fintech.oorth.db.room.dao.RecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatMessage... chatMessages) {
            // Only messageId is passed to the DAO; no other field of the argument is read.
            dao.deleteById(chatMessages[0].getMessageId());
            return null;
        }

    }

    private static class DeleteMessagesTask extends AsyncTask<List<mirivik.fintech.oorth.db.room.entity.ChatMessage>, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.RecordDao dao;

        DeleteMessagesTask(mirivik.fintech.oorth.db.room.dao.RecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final List<mirivik.fintech.oorth.db.room.entity.ChatMessage>... chatMessages) {
            // The whole list goes to the DAO in one call, taken from index 0 of the varargs array.
            dao.updateAll(chatMessages[0]);
            return null;
        }

    }

    private static class HideMessageTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatMessage, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.RecordDao dao;

        HideMessageTask(mirivik.fintech.oorth.db.room.dao.RecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatMessage... chatMessages) {
            // The caller's object is written as it stands through update; hideMessage changes no
            // field itself, so the caller must set the values before calling.
            dao.update(chatMessages[0]);
            return null;
        }

    }

    private static class SetShowPageTask extends AsyncTask<Integer, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.RecordDao dao;

        SetShowPageTask(mirivik.fintech.oorth.db.room.dao.RecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final Integer... integers) {
            int chatId = integers[0];
            // Any value other than 1 reads as false, so only the 1 that setShowPage produces for
            // true enables the flag.
            boolean showPage = integers[1] == 1;
            dao.setEnabled(showPage, chatId);

            return null;
        }

    }

    private static class SetRemoveAtTask extends AsyncTask<Integer, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.RecordDao dao;

        SetRemoveAtTask(mirivik.fintech.oorth.db.room.dao.RecordDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final Integer... integers) {
            int chatId = integers[0];
            // The flag is decoded the same way as in SetShowPageTask, 1 to true and anything else
            // to false, and then goes to setVisible with the chat id.
            boolean isRemoveAt = integers[1] == 1;
            dao.setVisible(isRemoveAt, chatId);
            return null;
        }

    }

}
