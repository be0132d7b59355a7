/*
 * Serves ChatRoomGroup rows through Room, using the ChatRoomDao taken from the shared
 * AppDatabaseHolder instance. The constructor builds one LiveData query, kept in groups and
 * returned unchanged by getGroups. It selects rows with chatType 3 and removeAt at or below zero,
 * sorted by lastMessageCreateAt from newest to oldest. Writes go through small static AsyncTask
 * classes, each given a DAO from database.getSettingDao() and started with execute, so callers
 * never wait for the database and get no completion signal. Because the list is Room LiveData,
 * observers see the tasks' changes once they finish, without calling getGroups again.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;

@SuppressWarnings("unused")
public class ChatGroupRepository {

    private AppDatabase database;
    private mirivik.fintech.oorth.db.room.dao.ChatRoomDao dao;
    /**
     * Created once in the constructor. Every call to getGroups returns this same object, so all
     * observers share one query.
     */
    private LiveData<List<mirivik.fintech.oorth.db.room.entity.ChatRoomGroup>> groups;

    public ChatGroupRepository(Application application) {

        database = mirivik.fintech.oorth.db.room.AppDatabaseHolder.getInstance(application).getDatabase();
        dao = mirivik.fintech.oorth.db.room.AppDatabaseHolder.getInstance(application).getDatabase().getSettingDao();

        // removeAt<=0 keeps rows whose removeAt is zero or negative, so a positive removeAt drops
        // a group from the list.
        final String chatQuery = "SELECT * FROM ChatRoomGroup WHERE chatType=3 AND removeAt<=0 ORDER BY lastMessageCreateAt DESC";
        groups = dao.observeAll(new SimpleSQLiteQuery(chatQuery));

    }

    public void deleteGroup(mirivik.fintech.oorth.db.room.entity.ChatRoomGroup item) {
        new DeleteGroupTask(database.getSettingDao()).execute(item);
    }

    public LiveData<List<mirivik.fintech.oorth.db.room.entity.ChatRoomGroup>> getGroups() {
        return groups;
    }

    /**
     * The update is done through the DAO's insert method with the whole row.
     */
    public void updateGroup(mirivik.fintech.oorth.db.room.entity.ChatRoomGroup item) {
        new UpdateGroupTask(database.getSettingDao()).execute(item);
    }

    public void insertGroups(List<mirivik.fintech.oorth.db.room.entity.ChatRoomGroup> items) {
        new InsertGroupsTask(database.getSettingDao()).execute(items);
    }

    private static class DeleteGroupTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatRoomGroup, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.ChatRoomDao dao;

        DeleteGroupTask(mirivik.fintech.oorth.db.room.dao.ChatRoomDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatRoomGroup... chatRooms) {
            // Only the first element is read; any further arguments given to execute are ignored.
            mirivik.fintech.oorth.db.room.entity.ChatRoomGroup chatRoom = chatRooms[0];

            // Both DAO calls take the group id turned into a decimal string, e.g. id 42 becomes
            // "42".
            dao.deleteByName(String.valueOf(chatRoom.getId()));
            dao.deleteById(String.valueOf(chatRoom.getId()));

            return null;
        }

    }

    private static class InsertGroupsTask extends AsyncTask<List<mirivik.fintech.oorth.db.room.entity.ChatRoomGroup>, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.ChatRoomDao dao;

        InsertGroupsTask(mirivik.fintech.oorth.db.room.dao.ChatRoomDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final List<mirivik.fintech.oorth.db.room.entity.ChatRoomGroup>... listLiveData) {
            dao.insertAll(listLiveData[0]);
            return null;
        }

    }

    private static class UpdateGroupTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatRoomGroup, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.ChatRoomDao dao;

        UpdateGroupTask(mirivik.fintech.oorth.db.room.dao.ChatRoomDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatRoomGroup... chatRooms) {
            mirivik.fintech.oorth.db.room.entity.ChatRoomGroup chatRoom = chatRooms[0];
            // The whole entity goes to insert, so every field of the passed row is written, not
            // only changed ones.
            dao.insert(chatRoom);
            return null;
        }

    }

}
