/*
 * Filters group chat rooms by a search term held in the public query LiveData. Each new term
 * builds a raw query run through the DAO from getSettingDao, and results follows whichever query
 * is current. Deletes and bulk inserts go through a separate group repository.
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
import mirivik.fintech.oorth.db.room.dao.ChatRoomDao;
import mirivik.fintech.oorth.db.room.entity.ChatRoomGroup;
import mirivik.fintech.oorth.db.room.repository.ChatGroupRepository;

public class SearchGroupViewModel extends AndroidViewModel {
    private ChatGroupRepository repository;
    private LiveData<List<ChatRoomGroup>> results;
    private ChatRoomDao chatRoomDao;
    public MutableLiveData<String> query = new MutableLiveData<>();


    public SearchGroupViewModel(Application application) {
        super(application);
        repository = new ChatGroupRepository(application);
        results = repository.getGroups();
        AppDatabaseHolder.getInstance( application).getDatabase();
        chatRoomDao = AppDatabaseHolder.getInstance( application).getDatabase().getSettingDao();

        // results emits only after query first gets a value; each new term replaces the previous
        // source, so stale searches stop updating observers.
        results = Transformations.switchMap(query, username -> {
            // Null, empty or a bare %% list every group room not removed, newest message first.
            if (username == null || username.equals("") || username.equals("%%")) {
                return chatRoomDao.observeAll(new SimpleSQLiteQuery("SELECT * FROM ChatRoomGroup WHERE " +
                        "chatType=3 AND removeAt<=0 " +
                        "ORDER BY lastMessageCreateAt DESC"));
            } else {
                String q = "SELECT * FROM ChatRoomGroup WHERE " +
                        "chatType=3 AND removeAt<=0 AND " +
                        "(lastMessage LIKE ? OR withUserFullname LIKE ?) " +
                        "ORDER BY lastMessageCreateAt DESC";
                // The term goes in as a bound argument, not into the SQL text. For the term dev
                // the pattern is %dev%, and a row matches if either column contains it; a percent
                // sign or underscore in the term still acts as a wildcard.
                String pattern = "%" + username + "%";
                return chatRoomDao.observeAll(new SimpleSQLiteQuery(q, new Object[]{pattern, pattern}));
            }
        });

    }

    /**
     * Removes the group room and its messages.
     */
    public void delete(ChatRoomGroup user) {
        repository.deleteGroup(user);
    }


    public LiveData<List<ChatRoomGroup>> getResults() {
        return results;
    }

    public void insertAll(List<ChatRoomGroup> item) {
        // Bulk writes go through the repository, not the DAO used for searching.
        repository.insertGroups(item);
    }
}
