/*
 * Filters community chat rooms by a search term held in the public query LiveData. Each new term
 * swaps in a fresh observed raw query through the note DAO, and results follows whichever query is
 * current. Inserts go through a separate community repository.
 */
package mirivik.fintech.oorth.db.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.db.room.dao.NoteDao;
import mirivik.fintech.oorth.db.room.entity.ChatRoomCommunity;
import mirivik.fintech.oorth.db.room.repository.ChatCommunityRepository;

public class SearchCommunityViewModel extends AndroidViewModel {

    private ChatCommunityRepository repository;
    private LiveData<List<ChatRoomCommunity>> results;
    public MutableLiveData<String> query = new MutableLiveData<>();
    private NoteDao noteDao;

    public SearchCommunityViewModel(Application application) {
        super(application);
        repository = new ChatCommunityRepository(application);
        AppDatabaseHolder.getInstance(application).getDatabase();
        noteDao = AppDatabaseHolder.getInstance(application).getDatabase().getNoteDao();

        // switchMap runs only once query has been given a value, so results emits nothing until
        // the first setValue or postValue; each new value drops the previous source.
        results = Transformations.switchMap(query, username -> {
            // Null, empty or a bare %% all fall back to every community room not removed, newest
            // message first.
            if (username == null || username.equals("") || username.equals("%%")) {
                return noteDao.observeAll(new SimpleSQLiteQuery("SELECT * FROM ChatRoomCommunity WHERE " + "chatType=2 AND removeAt<=0 " + "ORDER BY lastMessageCreateAt DESC"));
            } else {
                String q = "SELECT * FROM ChatRoomCommunity WHERE " + "chatType=2 AND removeAt<=0 AND " + "(lastMessage LIKE ? OR withUserFullname LIKE ?) " + "ORDER BY lastMessageCreateAt DESC";
                // The term is bound as a parameter, not spliced into the SQL. For the term ann the
                // pattern is %ann%, matched against either column; a percent sign or underscore in
                // the term still acts as a wildcard.
                String pattern = "%" + username + "%";
                return noteDao.observeAll(new SimpleSQLiteQuery(q, new Object[]{pattern, pattern}));
            }
        });

    }

    public LiveData<List<ChatRoomCommunity>> getResults() {
        return results;
    }

    public void insert(List<ChatRoomCommunity> user) {
        repository.insertCommunities(user);
    }
}
