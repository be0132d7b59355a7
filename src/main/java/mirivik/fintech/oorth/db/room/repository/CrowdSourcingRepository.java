/*
 * Handles HelpDetail rows through ChatRoomPersonalDao on the shared Room database. The constructor
 * keeps the LiveData from observeChatRooms for getCrowdSourcingList, and deleteAll and insertAll
 * queue static AsyncTasks. After writing the list, the insert task reads the whole CrowdSourcing
 * table back with a raw query in the same background run and walks the result.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.dao.ChatRoomPersonalDao;
import mirivik.fintech.oorth.model.HelpDetail;

public class CrowdSourcingRepository {
    private final ChatRoomPersonalDao crowdSourcingDao;
    private final AppDatabase database;
    private LiveData<List<HelpDetail>> crowdSourcingList;

    public CrowdSourcingRepository(Application application, boolean callerisBackground) {
        database = AppDatabaseHolder.getInstance(application).getDatabase();
        crowdSourcingDao = database.getTokenDao();
        // Created once per repository; callers observe this instance rather than querying again.
        crowdSourcingList = crowdSourcingDao.observeChatRooms();
    }

    public void deleteAll() {
        new DeleteAllTask(crowdSourcingDao).execute();
    }

    /**
     * A null value only means no query result has reached the LiveData yet; the LiveData is
     * returned either way, and anything thrown while reading its value is printed rather than
     * passed on.
     */
    public LiveData<List<HelpDetail>> getCrowdSourcingList() {
        try {
            if (crowdSourcingList.getValue() != null) {
                String sizeMessage = "SIZE : " + crowdSourcingList.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return crowdSourcingList;
    }


    public void insertAll(List<HelpDetail> countiesmodal) {
        new InsertAllTask(database.getTokenDao()).execute(countiesmodal);
    }

    private static class DeleteAllTask extends AsyncTask<Void, Void, Void> {

        private ChatRoomPersonalDao dao;

        DeleteAllTask(ChatRoomPersonalDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            dao.deleteAll();
            return null;
        }

    }

    private static class InsertAllTask extends AsyncTask<List<HelpDetail>, Void, Void> {


        private ChatRoomPersonalDao dao;

        InsertAllTask(ChatRoomPersonalDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final List<HelpDetail>... params) {
            dao.insertAll(params[0]);
            // Runs after insertAll on the same thread, so the rows just written are part of this
            // result.
            final List<HelpDetail> tokenList = dao.queryChatRooms(
                    new SimpleSQLiteQuery("SELECT * FROM CrowdSourcing")
            );
            for (HelpDetail countiesModel : tokenList) {
                String message = "Fullname : " + countiesModel.getMessageCount();
            }
            return null;
        }

    }

}
