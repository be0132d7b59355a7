/*
 * Serves ShareContent rows from the shared Room database through StoryDao. The constructor's flag
 * picks which observable queries exist. A foreground caller gets five LiveData lists, from
 * observeFavorites, observeArchived, observeAll, observeRecent and observePinned, and no unread
 * list. A background caller gets only the observeUnread list, and the getters for the other set
 * return null. Every write, from single insert and update to bulk replace and selective delete, is
 * queued as a static AsyncTask that makes its DAO calls off the calling thread.
 */
package mirivik.fintech.oorth.db.room.repository;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabase;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.dao.StoryDao;
import mirivik.fintech.oorth.model.ShareContent;

public class FeedRepository {
    private StoryDao feedDao;
    private AppDatabase database;
    /**
     * The five numbered lists are non-null only when the repository was built with
     * callerisBackground false; feedsSpecial is the reverse.
     */
    private LiveData<List<ShareContent>> feedsFirst;
    private LiveData<List<ShareContent>> feedsSecond;
    private LiveData<List<ShareContent>> feedsThird;
    private LiveData<List<ShareContent>> feedsFourth;
    private LiveData<List<ShareContent>> feedsFifth;
    private LiveData<List<ShareContent>> feedsSpecial;

    public FeedRepository(Application application, boolean callerisBackground) {
        database = AppDatabaseHolder.getInstance(application).getDatabase();
        feedDao = database.getCommentDao();

        // Only one branch runs, so a single instance never holds both sets of queries.
        if (!callerisBackground) {
            feedsFirst = feedDao.observeFavorites();
            feedsSecond = feedDao.observeArchived();
            feedsThird = feedDao.observeAll();
            feedsFourth = feedDao.observeRecent();
            feedsFifth = feedDao.observePinned();
        } else {
            feedsSpecial = feedDao.observeUnread();
        }
    }


    public void insertFeed(ShareContent feed) {
        new InsertFeedTask(feedDao).execute(feed);
    }

    public void deleteAllFeeds() {
        new DeleteAllTask(feedDao).execute();
    }

    /**
     * Hands the whole list to the DAO's replaceAll in one call, rather than the separate delete
     * and insert that deleteAllFeeds and insertFeedList would queue.
     */
    public void replaceAllFeeds(List<ShareContent> feeds) {
        new ReplaceAllTask(feedDao).execute(feeds);
    }

    /**
     * The value goes unchanged to the DAO's deleteById.
     */
    public void deleteFeedsByType(int postType) {
        new DeleteByTypeTask(feedDao).execute(postType);
    }

    /**
     * Deletes the cached server rows (postState 0) and keeps the drafts still waiting to be sent.
     */
    public void clearHomeFeeds() {
        new ClearHomeTask(feedDao).execute();
    }

    // --- Getters --------------------------------------------------------

    public LiveData<List<ShareContent>> getFeedsFourth() {
        // On a background instance feedsFourth is null, so getValue throws a NullPointerException;
        // the catch prints it and the method returns null. The same holds for the other four
        // numbered getters below.
        try {
            if (feedsFourth.getValue() != null) {
                String sizeMessage = "SIZE : " + feedsFourth.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedsFourth;
    }


    public LiveData<List<ShareContent>> getFeedsFifth() {
        try {
            if (feedsFifth.getValue() != null) {
                String sizeMessage = "SIZE : " + feedsFifth.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedsFifth;
    }

    public LiveData<List<ShareContent>> getFeedsThird() {
        try {
            if (feedsThird.getValue() != null) {
                String sizeMessage = "SIZE : " + feedsThird.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedsThird;
    }


    public LiveData<List<ShareContent>> getFeedsSecond() {
        try {
            if (feedsSecond.getValue() != null) {
                String sizeMessage = "SIZE : " + feedsSecond.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedsSecond;
    }


    public LiveData<List<ShareContent>> getFeedsFirst() {
        try {
            if (feedsFirst.getValue() != null) {
                String sizeMessage = "SIZE : " + feedsFirst.getValue().size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return feedsFirst;
    }

    public LiveData<List<ShareContent>> getFeedsSpecial() {
        // Null for instances built with callerisBackground false, since only the background branch
        // sets it.
        return feedsSpecial;
    }

    public void deleteFeed(ShareContent feedHome) {
        new DeleteFeedTask(database.getCommentDao()).execute(feedHome);
    }

    public void insertFeedList(List<ShareContent> feedHomes) {
        // Unlike insertFeed, this path also reads the FeedHome table back after writing.
        new InsertAllTask(database.getCommentDao()).execute(feedHomes);
    }

    public void updateFeed(ShareContent feedHome) {
        new UpdateFeedTask(feedDao).execute(feedHome);
    }


    private static class InsertFeedTask extends AsyncTask<ShareContent, Void, Void> {


        private StoryDao dao;

        InsertFeedTask(StoryDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final ShareContent... params) {
            final ShareContent iposModal = params[0];
            dao.insert(iposModal);
            String message = "id = " + iposModal.getId() + ", poster : " + iposModal.getFromUserFullname();


            return null;
        }

    }

    private static class ClearHomeTask extends AsyncTask<Void, Void, Void> {
        private StoryDao dao;

        ClearHomeTask(StoryDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            // Loads every row, then deletes matches one at a time; a row is removed only if its
            // upload status equals STATUS_SENT.
            final List<ShareContent> tokenList = dao.getAll();
            for (ShareContent row : tokenList) if (row.getUploadStatus() == ShareContent.STATUS_SENT) dao.delete(row);
            tokenList.clear();

            return null;
        }

    }

    private static class DeleteByTypeTask extends AsyncTask<Integer, Void, Void> {
        private StoryDao dao;

        DeleteByTypeTask(StoryDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final Integer... params) {
            final int type = params[0];
            // The int from deleteFeedsByType is the only value passed; nothing is read back.
            dao.deleteById(type);
            String message = "postType = " + type;


            return null;
        }

    }

    private static class UpdateFeedTask extends AsyncTask<ShareContent, Void, Void> {


        private StoryDao dao;

        UpdateFeedTask(StoryDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final ShareContent... params) {
            final ShareContent iposModal = params[0];
            // Writes the entity as given, using the DAO's update.
            dao.update(iposModal);


            return null;
        }

    }

    private static class DeleteFeedTask extends AsyncTask<ShareContent, Void, Void> {

        private StoryDao dao;

        DeleteFeedTask(StoryDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final ShareContent... voids) {
            dao.delete(voids[0]);
            return null;
        }

    }

    private static class DeleteAllTask extends AsyncTask<Void, Void, Void> {

        private StoryDao dao;

        DeleteAllTask(StoryDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final Void... voids) {
            dao.deleteAll();


            return null;
        }

    }

    private static class ReplaceAllTask extends AsyncTask<List<ShareContent>, Void, Void> {

        private StoryDao dao;

        ReplaceAllTask(StoryDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final List<ShareContent>... params) {
            // One DAO call carries the whole list; how old rows are dropped is up to replaceAll.
            dao.replaceAll(params[0]);


            return null;
        }

    }

    private static class InsertAllTask extends AsyncTask<List<ShareContent>, Void, Void> {


        private StoryDao dao;

        InsertAllTask(StoryDao weatherDao) {
            dao = weatherDao;
        }

        @Override
        protected Void doInBackground(final List<ShareContent>... params) {
            dao.insertAll(params[0]);
            // Read back after the insert in the same run, newest createAt first.
            final List<ShareContent> tokenList = dao.query(
                    new SimpleSQLiteQuery("SELECT * FROM FeedHome ORDER BY createAt DESC")
            );

            for (ShareContent countiesModel : tokenList) {
                String message = "Fullname : " + countiesModel.getFromUserFullname();
            }

            return null;
        }

    }

}
