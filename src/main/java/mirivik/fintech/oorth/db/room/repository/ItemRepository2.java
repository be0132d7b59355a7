/*
 * Serves UserProfile2 rows from the shared Room database through CommunityDao. The constructor
 * always opens five observable queries, four by type and one mixed. The getters hand out those
 * same LiveData instances after a guarded size check. Inserts, updates and deletes are each queued
 * as a static AsyncTask holding the DAO, so they run in the background and return nothing to the
 * caller. This class has no other read path besides the five lists.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.dao.CommunityDao;
import mirivik.fintech.oorth.model.UserProfile2;

public class ItemRepository2 {
    private final AppDatabase database;
    /**
     * Package-private, unlike the other fields, so other classes in this package can reach the DAO
     * directly.
     */
    CommunityDao itemDao;
    private LiveData<List<UserProfile2>> itemsFirst;
    private LiveData<List<UserProfile2>> itemsSecond;
    private LiveData<List<UserProfile2>> itemsThird;
    private LiveData<List<UserProfile2>> itemsFourth;
    private LiveData<List<UserProfile2>> itemsFifth;


    public ItemRepository2(Application application, boolean callerisBackground) {
        database = AppDatabaseHolder.getInstance(application).getDatabase();
        itemDao = database.getGiftDao();
        // Each query is created once per repository; calling a getter again returns this same
        // instance.
        itemsFirst = itemDao.observeType11();
        itemsSecond = itemDao.observeType12();
        itemsThird = itemDao.observeType2();
        itemsFourth = itemDao.observeType3();
        itemsFifth = itemDao.observeMixed();
    }


    // --- Update and Delete --------------------------------------------------

    public void updateItem(UserProfile2 item) {
        new UpdateItemTask(itemDao).execute(item);
    }

    public void deleteAll() {
        new DeleteAllTask(itemDao).execute();
    }

    /**
     * Removes rows by the type value passed, through the DAO's deleteByType; rows of other types
     * stay.
     */
    public void deleteItemsByType(int type) {
        new DeleteByTypeTask(itemDao).execute(type);
    }


    // --- Getters --------------------------------------------------------


    public LiveData<List<UserProfile2>> getItemsThird() {
        // getValue is null until the first result arrives, so the size is read only when a list is
        // present; the returned LiveData is the same either way, and anything thrown is printed
        // instead of passed on.
        try {
            if (itemsThird.getValue() != null) {
                String sizeMessage = "SIZE : " + itemsThird.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemsThird;
    }

    public LiveData<List<UserProfile2>> getItemsFourth() {
        try {
            if (itemsFourth.getValue() != null) {
                String sizeMessage = "SIZE : " + itemsFourth.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemsFourth;
    }


    public LiveData<List<UserProfile2>> getItemsSecond() {
        try {
            if (itemsSecond.getValue() != null) {
                String sizeMessage = "SIZE : " + itemsSecond.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemsSecond;
    }


    public LiveData<List<UserProfile2>> getItemsFirst() {
        try {
            if (itemsFirst.getValue() != null) {
                String sizeMessage = "SIZE : " + itemsFirst.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemsFirst;
    }


    public LiveData<List<UserProfile2>> getItemsFifth() {
        try {
            if (itemsFifth.getValue() != null) {
                String sizeMessage = "SIZE : " + itemsFifth.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemsFifth;
    }


    public void insertItem(UserProfile2 item) {
        // The task runs after this call returns; a new row is seen by callers only through the
        // LiveData lists.
        new InsertItemTask(database.getGiftDao()).execute(item);
    }

    public void insertAllItems(List<UserProfile2> itemList) {
        new InsertAllTask(database.getGiftDao()).execute(itemList);
    }


    // --- AsyncTasks -----------------------------------------------------------


    private static class UpdateItemTask extends AsyncTask<UserProfile2, Void, Void> {
        private CommunityDao dao;

        UpdateItemTask(CommunityDao itemDao) {
            dao = itemDao;
        }

        @Override
        protected Void doInBackground(final UserProfile2... params) {
            // Only the first item passed to execute is used; updateItem always passes exactly one.
            final UserProfile2 item = params[0];

            dao.update(item);

            String message = "id = " + item.getId() + ", getFullname : " + item.getFullname();

            return null;
        }
    }

    private static class DeleteAllTask extends AsyncTask<Void, Void, Void> {

        private CommunityDao dao;

        DeleteAllTask(CommunityDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {

            // Clears every row, across all the types that the five lists observe.
            dao.deleteAll();

            return null;
        }
    }

    private static class DeleteByTypeTask extends AsyncTask<Integer, Void, Void> {

        private CommunityDao dao;

        DeleteByTypeTask(CommunityDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            // Unboxes the Integer; execute always gets the int from deleteItemsByType, so it is
            // not null here.
            final int type = params[0];
            dao.deleteByType(type);
            String message = "type = " + type;

            return null;
        }

    }

    private static class InsertAllTask extends AsyncTask<List<UserProfile2>, Void, Void> {


        private CommunityDao dao;

        InsertAllTask(CommunityDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final List<UserProfile2>... params) {
            // A single DAO call with the whole list; nothing is read back afterwards.
            dao.insertAll(params[0]);

            return null;
        }

    }

    private static class InsertItemTask extends AsyncTask<UserProfile2, Void, Void> {

        private CommunityDao dao;

        InsertItemTask(CommunityDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final UserProfile2... params) {
            // Inserts one row; the fullname read afterwards assumes params[0] is not null.
            dao.insert(params[0]);

            String message = " fullname ->" + params[0].getFullname();
            return null;
        }

    }

}
