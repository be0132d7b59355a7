/*
 * Exposes donation items as LiveData read once from a category repository at construction, and
 * passes bulk inserts and full deletes straight through.
 */
package mirivik.fintech.oorth.db.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.repository.CategoryRepository;
import mirivik.fintech.oorth.model.DonationItem;

public class StatusViewModel extends AndroidViewModel {

    /**
     * Public, so callers can reach the repository directly as well as through this class.
     */
    public CategoryRepository repository;
    private LiveData<List<DonationItem>> items;

    public StatusViewModel(Application application) {
        super(application);
        repository = new CategoryRepository(application);
        items = repository.getCategories();
    }

    public void insertAll(List<DonationItem> item) {
        repository.insertAll(item);
    }

    public void deleteAll() {
        repository.deleteAll();
    }


    public LiveData<List<DonationItem>> getItems() {
        return items;
    }

}
