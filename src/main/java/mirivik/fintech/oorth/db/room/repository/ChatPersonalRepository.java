/*
 * Keeps the personal chat list: ChatRoomPersonal rows read through the ChatMessageDao of the
 * shared database. The constructor builds the LiveData that getPersonals returns, holding rows
 * with chatType 1 sorted by lastMessageCreateAt from newest to oldest. Each write method wraps a
 * fresh DAO in its own AsyncTask and executes it, so results show up only through that LiveData
 * once Room sees the table change. createPersonal differs from the other write methods. It packs
 * its arguments into a new entity on the calling thread, and its task unpacks them into one
 * updateLastMessage call.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;

@SuppressWarnings("unused")
public class ChatPersonalRepository {

    private AppDatabase database;
    private mirivik.fintech.oorth.db.room.dao.ChatMessageDao dao;
    private LiveData<List<mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal>> personals;

    public ChatPersonalRepository(Application application) {

        database = mirivik.fintech.oorth.db.room.AppDatabaseHolder.getInstance(application).getDatabase();
        dao = mirivik.fintech.oorth.db.room.AppDatabaseHolder.getInstance(application).getDatabase().getCacheDao();

        // Unlike the group and community queries, this one has no removeAt filter, so every row
        // with chatType 1 is listed.
        final String chatQuery = "SELECT * FROM ChatRoomPersonal WHERE chatType=1 ORDER BY lastMessageCreateAt DESC";
        personals = dao.observeAll(new SimpleSQLiteQuery(chatQuery));

    }

    /**
     * The clear runs through dao.clear with no chatType argument, so nothing here limits it to
     * personal rows.
     */
    public void clearPersonals() {
        new ClearPersonalsTask(database.getCacheDao()).execute();
    }


    public void resetPersonals(long timeStamp) {
        new ClearPersonalsTask(database.getCacheDao()).execute();
    }

    public LiveData<List<mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal>> getPersonals() {
        return personals;
    }

    /**
     * The update is done through the DAO's insert call with the whole row.
     */
    public void updatePersonal(mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal item) {
        new UpdatePersonalTask(database.getCacheDao()).execute(item);
    }

    public void insertPersonals(List<mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal> items) {
        new InsertPersonalsTask(database.getCacheDao()).execute(items);
    }

    public void deletePersonal(mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal item) {
        new DeletePersonalTask(database.getCacheDao()).execute(item);
    }

    /**
     * The entity only carries values to the task and is never inserted itself; the task passes its
     * five fields to updateLastMessage. For example, an unreadCount of 3 is stored as
     * newMessagesCount and reaches updateLastMessage as the last argument, 3.
     */
    public void createPersonal(int chatType, String username, String lastMessage, long lastMessageCreateAt, int unreadCount) {
        mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal item = new mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal();
        item.setChatType(chatType);
        item.setUsername(username);
        item.setLastMessage(lastMessage);
        item.setLastMessageCreateAt(lastMessageCreateAt);
        item.setNewMessagesCount(unreadCount);
        new CreatePersonalTask(database.getCacheDao()).execute(item);
    }

    private static class ClearPersonalsTask extends AsyncTask<Void, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.ChatMessageDao dao;

        ClearPersonalsTask(mirivik.fintech.oorth.db.room.dao.ChatMessageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final Void... lists) {
            dao.clear();
            return null;
        }

    }

    private static class InsertPersonalsTask extends AsyncTask<List<mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal>, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.ChatMessageDao dao;

        InsertPersonalsTask(mirivik.fintech.oorth.db.room.dao.ChatMessageDao dao) {
            this.dao = dao;
        }


        @Override
        protected Void doInBackground(final List<mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal>... items) {
            // The whole list is the single AsyncTask parameter, so it sits at index 0.
            dao.insertAll(items[0]);
            return null;
        }

    }

    private static class UpdatePersonalTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.ChatMessageDao dao;

        UpdatePersonalTask(mirivik.fintech.oorth.db.room.dao.ChatMessageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal... items) {
            dao.insert(items[0]);
            return null;
        }

    }

    private static class DeletePersonalTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.ChatMessageDao dao;

        DeletePersonalTask(mirivik.fintech.oorth.db.room.dao.ChatMessageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal... items) {
            // The DAO receives the entity as given; the caller's object must identify the row to
            // remove.
            dao.delete(items[0]);
            return null;
        }

    }

    private static class CreatePersonalTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.ChatMessageDao dao;

        CreatePersonalTask(mirivik.fintech.oorth.db.room.dao.ChatMessageDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal... items) {
            // Fields are read back in the order the DAO call expects: chatType, username,
            // lastMessage, lastMessageCreateAt, then the unread count.
            mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal item = items[0];
            dao.updateLastMessage(item.getChatType(), item.getUsername(), item.getLastMessage(), item.getLastMessageCreateAt(), item.getNewMessagesCount());
            return null;
        }

    }

}
