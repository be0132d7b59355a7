/*
 * Holds five profile lists read once from a repository built with its flag set to false, and
 * forwards profile writes and a full delete to that repository. The getter letters do not follow
 * the field order, so a caller must choose a getter by the mapping, not by the letter.
 */
package mirivik.fintech.oorth.db.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.repository.ItemRepository2;
import mirivik.fintech.oorth.model.UserProfile2;

public class MemberViewModel extends AndroidViewModel {
    /**
     * Public, so callers can reach the repository directly as well as through this class.
     */
    public ItemRepository2 repository;
    private LiveData<List<UserProfile2>> itemsFirst;
    private LiveData<List<UserProfile2>> itemsSecond;
    private LiveData<List<UserProfile2>> itemsThird;
    private LiveData<List<UserProfile2>> itemsFourth;
    private LiveData<List<UserProfile2>> itemsFifth;

    public MemberViewModel(Application application) {
        super(application);
        repository = new ItemRepository2(application, false);
        itemsFirst = repository.getItemsFirst();
        itemsSecond = repository.getItemsSecond();
        itemsThird = repository.getItemsThird();
        itemsFourth = repository.getItemsFourth();
        itemsFifth = repository.getItemsFifth();
    }

    public void update(UserProfile2 item) {
        // update forwards to the repository's insertItem.
        repository.insertItem(item);
    }

    public void deleteAll() {
        repository.deleteAll();
    }

    /**
     * Letters map to fields as B to third, C to fourth, D to second, E to first and F to fifth.
     */
    public LiveData<List<UserProfile2>> getItemsB() {
        return itemsThird;
    }

    public LiveData<List<UserProfile2>> getItemsC() {
        return itemsFourth;
    }


    public LiveData<List<UserProfile2>> getItemsD() {
        return itemsSecond;
    }

    public LiveData<List<UserProfile2>> getItemsE() {
        return itemsFirst;
    }

    public LiveData<List<UserProfile2>> getItemsF() {
        return itemsFifth;
    }
}
