/*
 * Wraps the shared Room database's ProposalDataDao for TransactionRecord rows. The constructor
 * gets the database from AppDatabaseHolder, takes the DAO and asks it once for an observable list
 * of all rows, which getArticles hands out. Writes go through small static AsyncTask subclasses
 * that each hold the DAO and make one DAO call off the calling thread, so deleteAll and insertAll
 * return before the database changes.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.dao.ProposalDataDao;
import mirivik.fintech.oorth.model.TransactionRecord;

public class ArticleRepository {
    private final ProposalDataDao articleDao;
    private final AppDatabase database;
    private LiveData<List<TransactionRecord>> articles;

    public ArticleRepository(Application application) {
        database = AppDatabaseHolder.getInstance(application).getDatabase();
        articleDao = database.getVideoDao();
        // Queried once here; every getArticles call returns this same LiveData instance.
        articles = articleDao.getAll();

    }

    public void deleteAll() {
        new DeleteAllTask(articleDao).execute();
    }

    public LiveData<List<TransactionRecord>> getArticles() {
        try {
            if (articles.getValue() != null) {
                String sizeMessage = "SIZE : " + articles.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return articles;
    }


    public void insertAll(List<TransactionRecord> videoItems) {
        new InsertAllTask(database.getVideoDao()).execute(videoItems);
    }


    /**
     * Static so a queued task holds only the DAO and not the repository; only the first list
     * passed to execute is read, and insertAll always passes exactly one.
     */
    private static class InsertAllTask extends AsyncTask<List<TransactionRecord>, Void, Void> {


        private ProposalDataDao dao;

        InsertAllTask(ProposalDataDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final List<TransactionRecord>... params) {
            dao.insert(params[0]);

            return null;
        }

    }

    private static class DeleteAllTask extends AsyncTask<Void, Void, Void> {

        private ProposalDataDao dao;

        DeleteAllTask(ProposalDataDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {

            dao.deleteAll();

            return null;
        }

    }
}
