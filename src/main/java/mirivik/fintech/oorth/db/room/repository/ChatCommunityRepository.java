/*
 * Wraps the shared Room database for ChatRoomCommunity rows, taking a NoteDao from the
 * AppDatabaseHolder instance. Each public write method builds a fresh AsyncTask around a DAO
 * fetched from the database and executes it. The call returns at once, the DAO work runs on a
 * background thread, and no result comes back to the caller. The constructor also runs an
 * observing query for rows with chatType 2 and removeAt at or below zero, with the newest
 * lastMessageCreateAt first.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;

@SuppressWarnings("unused")
public class ChatCommunityRepository {

    /**
     * Kept so each write method can ask it for a new DAO to hand to its task.
     */
    private AppDatabase database;
    private mirivik.fintech.oorth.db.room.dao.NoteDao dao;

    public ChatCommunityRepository(Application application) {

        database = mirivik.fintech.oorth.db.room.AppDatabaseHolder.getInstance(application).getDatabase();
        dao = mirivik.fintech.oorth.db.room.AppDatabaseHolder.getInstance(application).getDatabase().getNoteDao();

        final String chatQuery = "SELECT * FROM ChatRoomCommunity WHERE chatType=2 AND removeAt<=0 ORDER BY lastMessageCreateAt DESC";
        dao.observeAll(new SimpleSQLiteQuery(chatQuery));

    }

    public void deleteCommunity(mirivik.fintech.oorth.db.room.entity.ChatRoomCommunity item) {
        new DeleteCommunityTask(database.getNoteDao()).execute(item);
    }

    /**
     * Queues one background insertAll call for the whole list. The list is the single AsyncTask
     * parameter, so the task reads element 0 of its varargs array.
     */
    public void insertCommunities(List<mirivik.fintech.oorth.db.room.entity.ChatRoomCommunity> items) {
        new InsertCommunitiesTask(database.getNoteDao()).execute(items);
    }

    /**
     * Being a static nested class, the task holds no reference to the repository; it keeps only
     * the DAO it was given.
     */
    private static class InsertCommunitiesTask extends AsyncTask<List<mirivik.fintech.oorth.db.room.entity.ChatRoomCommunity>, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.NoteDao dao;

        InsertCommunitiesTask(mirivik.fintech.oorth.db.room.dao.NoteDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final List<mirivik.fintech.oorth.db.room.entity.ChatRoomCommunity>... listLiveData) {
            dao.insertAll(listLiveData[0]);
            return null;
        }

    }

    private static class DeleteCommunityTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.ChatRoomCommunity, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.NoteDao dao;

        DeleteCommunityTask(mirivik.fintech.oorth.db.room.dao.NoteDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.ChatRoomCommunity... chatRooms) {
            dao.insert(chatRooms[0]);
            return null;
        }

    }

}
