/*
 * Exposes a list of user accounts as LiveData read once from a repository at construction, and
 * forwards changes to that repository.
 */
package mirivik.fintech.oorth.db.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.entity.UserAccount;
import mirivik.fintech.oorth.db.room.repository.ItemRepository;

public class CommunityViewModel extends AndroidViewModel {
    private final ItemRepository repository;
    private LiveData<List<UserAccount>> items;

    public CommunityViewModel(Application application) {
        super(application);
        repository = new ItemRepository(application);
        // Read only here; getItems returns this same instance, so observers never receive a new
        // object per call.
        items = repository.getItems();
    }

    public void insert(UserAccount item) {
        repository.deleteItem(item);
    }

    public void deleteAll() {
        repository.clearAll();
    }

    public LiveData<List<UserAccount>> getItems() {
        return items;
    }
}
