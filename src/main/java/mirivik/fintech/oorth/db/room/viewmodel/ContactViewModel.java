/*
 * Wraps a crowd-sourcing repository, built with its flag set to false, for a list of help details.
 * The list is fetched as LiveData once at construction, and bulk inserts and full deletes are
 * passed straight through.
 */
package mirivik.fintech.oorth.db.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.repository.CrowdSourcingRepository;
import mirivik.fintech.oorth.model.HelpDetail;

public class ContactViewModel extends AndroidViewModel {

    private final CrowdSourcingRepository repository;
    private final LiveData<List<HelpDetail>> items;

    public ContactViewModel(Application application) {
        super(application);
        repository = new CrowdSourcingRepository(application, false);
        // Final and set once, so every observer of getItems shares this one stream.
        items = repository.getCrowdSourcingList();
    }

    public void insertAll(List<HelpDetail> item) {
        repository.insertAll(item);
    }

    public void deleteAll() {
        repository.deleteAll();
    }

    public LiveData<List<HelpDetail>> getItems() {
        return items;
    }
}
