/*
 * Gives the UI a search history. Each method forwards to a repository created with the view model,
 * whose writes run on background tasks, so these calls return before the data changes.
 */
package mirivik.fintech.oorth.db.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.entity.SearchHistory;
import mirivik.fintech.oorth.db.room.repository.ItemRepository3;

public class ItemListViewModel extends AndroidViewModel {

    private ItemRepository3 repository;

    public ItemListViewModel(Application application) {
        super(application);
        repository = new ItemRepository3(application);
    }

    public void insert(SearchHistory item) {
        repository.insert(item);
    }

    public void delete(SearchHistory item) {
        repository.delete(item);
    }

    public void clear() {
        repository.deleteAll();
    }
    public LiveData<List<SearchHistory>> getItems() {
        // Returns the repository's single LiveData, so repeated calls hand back the same instance.
        return repository.getAllItems();
    }

}
