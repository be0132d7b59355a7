/*
 * Provides UserAccount rows from the shared Room database through AuthorizeDao. The constructor
 * fetches the DAO once and stores the LiveData from dao.getAll, which getItems hands back. Unlike
 * the chat repositories, the background tasks reuse that same DAO instead of fetching a new one
 * for each call. clearAll queues dao.deleteAll on an AsyncTask and returns straight away.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;

@SuppressWarnings("unused")
public class ItemRepository {

    /**
     * Both fields are final and are fixed at construction, so every task shares this one DAO.
     */
    private final AppDatabase database;
    private final mirivik.fintech.oorth.db.room.dao.AuthorizeDao dao;
    private LiveData<List<mirivik.fintech.oorth.db.room.entity.UserAccount>> items;

    public ItemRepository(Application application) {

        database = mirivik.fintech.oorth.db.room.AppDatabaseHolder.getInstance(application).getDatabase();
        dao = database.getAuthorizeDao();
        items = dao.getAll();

    }

    public void clearAll() {
        new ClearAllTask(dao).execute();
    }

    public LiveData<List<mirivik.fintech.oorth.db.room.entity.UserAccount>> getItems() {
        try {
            // getValue is null until Room delivers the first query result, so this check guards
            // the size call.
            if (null != items.getValue()) {
                final String msg = "SIZE : " + items.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The same LiveData is returned whether or not the check above finds a value.
        return items;
    }

    public void deleteItem(mirivik.fintech.oorth.db.room.entity.UserAccount item) {
        new DeleteItemTask(dao).execute(item);
    }

    private static class ClearAllTask extends AsyncTask<Void, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.AuthorizeDao dao;

        ClearAllTask(mirivik.fintech.oorth.db.room.dao.AuthorizeDao dao) {
            this.dao = dao;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            dao.deleteAll();
            return null;
        }
    }

    private static class DeleteItemTask extends AsyncTask<mirivik.fintech.oorth.db.room.entity.UserAccount, Void, Void> {

        private mirivik.fintech.oorth.db.room.dao.AuthorizeDao dao;

        DeleteItemTask(mirivik.fintech.oorth.db.room.dao.AuthorizeDao dao) {
            this.dao = dao;
        }


        @Override
        protected Void doInBackground(final mirivik.fintech.oorth.db.room.entity.UserAccount... params) {
            // Only the first argument is used, and it is passed whole to the DAO's insert method.
            dao.insert(params[0]);
            return null;
        }
    }

}
