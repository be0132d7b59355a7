/*
 * Holds five post lists read once from a feed repository built with its flag set to false, and
 * forwards single and bulk inserts, updates and deletes to it. Observers pick a list through the
 * getters, whose letters do not match the field order.
 */
package mirivik.fintech.oorth.db.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.repository.FeedRepository;
import mirivik.fintech.oorth.model.ShareContent;

public class WorkspaceViewModel extends AndroidViewModel {
    private FeedRepository repository;
    private LiveData<List<ShareContent>> items;
    private LiveData<List<ShareContent>> itemsSecond;
    private LiveData<List<ShareContent>> itemsThird;
    private LiveData<List<ShareContent>> itemsFourth;
    private LiveData<List<ShareContent>> itemsFifth;


    public WorkspaceViewModel(Application application) {
        super(application);
        repository = new FeedRepository(application, false);
        items = repository.getFeedsFirst();
        itemsSecond = repository.getFeedsSecond();
        itemsThird = repository.getFeedsThird();
        itemsFourth = repository.getFeedsFourth();
        itemsFifth = repository.getFeedsFifth();
    }

    public void insert(ShareContent item) {
        repository.insertFeed(item);
    }

    public void insertAll(List<ShareContent> item) {
        repository.insertFeedList(item);
    }

    public void update(ShareContent item) {
        repository.updateFeed(item);
    }

    public void delete(int articleId) {
        // The int is passed to deleteFeedsByType as given, so it selects feeds by type rather than
        // one article.
        repository.deleteFeedsByType(articleId);
    }


    public void remove(ShareContent item) {
        // remove deletes one post, unlike delete, which works on an int.
        repository.deleteFeed(item);
    }

    public void deleteAll() {
        repository.deleteAllFeeds();
    }

    /**
     * Getter letters run one ahead: B returns the first list, C the second, up to F for the fifth;
     * the third, every stored post, is getAllPosts.
     */
    public LiveData<List<ShareContent>> getItemsB() {
        return items;
    }

    public LiveData<List<ShareContent>> getItemsC() {
        return itemsSecond;
    }


    public LiveData<List<ShareContent>> getAllPosts() {
        return itemsThird;
    }

    public LiveData<List<ShareContent>> getItemsE() {
        return itemsFourth;
    }

    public LiveData<List<ShareContent>> getItemsF() {
        return itemsFifth;
    }
}
