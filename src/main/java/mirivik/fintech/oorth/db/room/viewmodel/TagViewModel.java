/*
 * Exposes transaction records as LiveData read once from an article repository at construction,
 * and forwards bulk inserts and full deletes.
 */
package mirivik.fintech.oorth.db.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.repository.ArticleRepository;
import mirivik.fintech.oorth.model.TransactionRecord;

public class TagViewModel extends AndroidViewModel {
    private final ArticleRepository repository;
    private LiveData<List<TransactionRecord>> items;

    public TagViewModel(Application application) {
        super(application);
        repository = new ArticleRepository(application);
        // Read only here; getItems returns this same instance to every caller.
        items = repository.getArticles();
    }


    public void insertAll(List<TransactionRecord> item) {
        repository.insertAll(item);
    }

    public LiveData<List<TransactionRecord>> getItems() {
        return items;
    }

    public void deleteAll() {
        repository.deleteAll();
    }

}
