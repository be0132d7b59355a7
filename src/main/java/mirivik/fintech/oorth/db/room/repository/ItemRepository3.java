/*
 * Keeps a search history through a DAO taken from the shared database holder. Reads come back as
 * one LiveData fetched at construction. Each write is handed to a fresh AsyncTask so the DAO call
 * runs off the calling thread, and so returns before the data has changed. Insert, delete and
 * delete-all each have their own static task class that holds only the DAO, so no task keeps a
 * reference to the repository.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.dao.SearchHistoryDao;
import mirivik.fintech.oorth.db.room.entity.SearchHistory;

public class ItemRepository3 {
    private AppDatabase database;
    private LiveData<List<SearchHistory>> allItems;
    private final SearchHistoryDao dao;

    public ItemRepository3(Application application) {
        database = AppDatabaseHolder.getInstance(application).getDatabase();
        dao = AppDatabaseHolder.getInstance(application).getDatabase().getMessageDao();
        // Fetched once here; getAllItems hands this same instance to every caller.
        allItems = dao.getRecentSearches();
    }

    public void insert(SearchHistory item) {
        // An AsyncTask instance can run only once, so each call builds a new one; on the default
        // serial executor the queued writes run in the order they were issued.
        new InsertItemTask(database.getMessageDao()).execute(item);
    }

    public void delete(SearchHistory item) {
        new DeleteItemTask(database.getMessageDao()).execute(item);
    }

    public void deleteAll() {
        new DeleteAllItemsTask(database.getMessageDao()).execute();
    }
    public LiveData<List<SearchHistory>> getAllItems() {
        return allItems;
    }


    private static class InsertItemTask extends AsyncTask<SearchHistory, Void, Void> {
        private SearchHistoryDao dao;

        InsertItemTask(SearchHistoryDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final SearchHistory... params) {
            // Only the first argument is written; calling execute with no items would fail here
            // with an index error.
            dao.insert(params[0]);
            String s = "id : " + params[0].getId();
            return null;
        }
    }

    private static class DeleteItemTask extends AsyncTask<SearchHistory, Void, Void> {
        private SearchHistoryDao dao;

        DeleteItemTask(SearchHistoryDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final SearchHistory... params) {
            dao.delete(params[0]);
            return null;
        }
    }

    private static class DeleteAllItemsTask extends AsyncTask<Integer, Void, Void> {
        private SearchHistoryDao dao;

        DeleteAllItemsTask(SearchHistoryDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            // Ignores its parameters and always passes type 1 to the DAO.
            dao.deleteByType(1);
            return null;
        }
    }
}
