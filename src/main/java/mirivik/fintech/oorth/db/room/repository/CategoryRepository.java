/*
 * Gives access to DonationItem rows through BannerDao on the shared Room database. The constructor
 * keeps the LiveData from observeAll for getCategories, while deleteAll and insertAll each queue a
 * static AsyncTask that makes a single DAO call in the background and reports nothing back.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.dao.BannerDao;
import mirivik.fintech.oorth.model.DonationItem;

public class CategoryRepository {
    private BannerDao categoryDao;
    private final AppDatabase database;
    private LiveData<List<DonationItem>> categories;

    public CategoryRepository(Application application) {
        database = AppDatabaseHolder.getInstance(application).getDatabase();
        categoryDao = database.getPhotoDao();
        categories = categoryDao.observeAll();

    }

    public void deleteAll() {
        new DeleteAllTask(categoryDao).execute();
    }

    /**
     * Returns the instance created in the constructor; its value stays null until the first query
     * result is delivered, which the null check guards against.
     */
    public LiveData<List<DonationItem>> getCategories() {
        try {
            if (categories.getValue() != null) {
                String sizeMessage = "SIZE : " + categories.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categories;
    }


    public void insertAll(List<DonationItem> donationItems) {
        new InsertAllTask(database.getPhotoDao()).execute(donationItems);
    }


    private static class InsertAllTask extends AsyncTask<List<DonationItem>, Void, Void> {


        private BannerDao dao;

        InsertAllTask(BannerDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final List<DonationItem>... params) {
            // Reads only the first list; the caller of insertAll has already returned by the time
            // this runs.
            dao.insertAll(params[0]);

            return null;
        }

    }

    private static class DeleteAllTask extends AsyncTask<Void, Void, Void> {

        private BannerDao dao;

        DeleteAllTask(BannerDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {

            dao.deleteAll();

            return null;
        }

    }
}
