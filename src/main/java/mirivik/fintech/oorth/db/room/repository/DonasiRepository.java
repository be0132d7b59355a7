/*
 * Writes PaymentRecord rows to the Donasi table through FeedDao on the shared Room database,
 * offering only bulk delete and bulk insert, each queued as a static AsyncTask. Neither method
 * reports back, so callers cannot tell when a write is done.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.dao.FeedDao;
import mirivik.fintech.oorth.model.PaymentRecord;

public class DonasiRepository {
    private final FeedDao donasiDao;
    private final AppDatabase database;

    public DonasiRepository(Application application, boolean callerisBackground) {
        database = AppDatabaseHolder.getInstance(application).getDatabase();
        donasiDao = database.getLikeDao();
        donasiDao.observeAll();
    }

    /**
     * Queued in the background; returns before any row is removed.
     */
    public void deleteAll() {
        new DeleteAllTask(donasiDao).execute();
    }

    public void insertAll(List<PaymentRecord> paymentRecords) {
        new InsertAllTask(database.getLikeDao()).execute(paymentRecords);
    }

    private static class DeleteAllTask extends AsyncTask<Void, Void, Void> {

        private FeedDao dao;

        DeleteAllTask(FeedDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            dao.deleteAll();
            return null;
        }

    }

    /**
     * Only params[0] is read; insertAll always supplies exactly one list.
     */
    private static class InsertAllTask extends AsyncTask<List<PaymentRecord>, Void, Void> {
        private FeedDao dao;

        InsertAllTask(FeedDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final List<PaymentRecord>... params) {
            dao.insertAll(params[0]);
            // The insert and this full-table read run one after the other on the same background
            // thread, so the read includes the new rows.
            final List<PaymentRecord> tokenList = dao.query(
                    new SimpleSQLiteQuery("SELECT * FROM Donasi")
            );

            for (PaymentRecord countiesModel : tokenList) {
                String message = "Fullname : " + countiesModel.getOwner();
            }

            return null;
        }

    }
}
