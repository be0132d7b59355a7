/*
 * Filters personal chat rooms by a search term held in the public query LiveData, and forwards
 * inserts, updates, resets, clears and last-message changes to a personal repository. Each new
 * term builds a raw query run through the DAO from getCacheDao, and results follows whichever
 * query is current. The search side and the write side share no state here; they meet only in the
 * stored rows.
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
import mirivik.fintech.oorth.db.room.dao.ChatMessageDao;
import mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal;
import mirivik.fintech.oorth.db.room.repository.ChatPersonalRepository;

public class SearchPersonalViewModel extends AndroidViewModel {

    private ChatPersonalRepository repository;
    private LiveData<List<ChatRoomPersonal>> results;
    private ChatMessageDao chatMessageDao;
    public MutableLiveData<String> query = new MutableLiveData<>();


    public SearchPersonalViewModel(Application application) {
        super(application);
        repository = new ChatPersonalRepository(application);
        results = repository.getPersonals();
        AppDatabaseHolder.getInstance( application).getDatabase();
        chatMessageDao = AppDatabaseHolder.getInstance( application).getDatabase().getCacheDao();

        // results emits only after query first gets a value; each new term replaces the previous
        // source, so only the latest search reaches observers.
        results = Transformations.switchMap(query, username -> {
            // Null, empty or a bare %% list every personal room not removed, newest message first.
            if (username == null || username.equals("") || username.equals("%%")) {
                return chatMessageDao.observeAll(new SimpleSQLiteQuery("SELECT * FROM ChatRoomPersonal WHERE " +
                        "chatType=1 AND removeAt<=0 " +
                        "ORDER BY lastMessageCreateAt DESC"));
            } else {
                String q = "SELECT * FROM ChatRoomPersonal WHERE " +
                        "chatType=1 AND removeAt<=0 AND " +
                        "(lastMessage LIKE ? OR withUserFullname LIKE ?) " +
                        "ORDER BY lastMessageCreateAt DESC";
                // The term goes in as a bound argument, not into the SQL text. For the term bob
                // the pattern is %bob%, and a row matches if the last message or the other user's
                // full name contains it; a percent sign or underscore in the term still acts as a
                // wildcard.
                String pattern = "%" + username + "%";
                return chatMessageDao.observeAll(new SimpleSQLiteQuery(q, new Object[]{pattern, pattern}));
            }
        });

    }

    public void insertAll(List<ChatRoomPersonal> user) {
        repository.insertPersonals(user);
    }

    public void update(ChatRoomPersonal user) {
        repository.updatePersonal(user);
    }

    public void deleteById(long id) {
        // deleteById hands the id to the repository's resetPersonals.
        repository.resetPersonals(id);
    }

    public void deleteAll() {
        // deleteAll forwards to clearPersonals.
        repository.clearPersonals();
    }

    /**
     * Arguments go to createPersonal in the same order: chat id, last message, its time ago, its
     * time and the unread count; swapping the two ints would not be caught by the compiler.
     */
    public void updateLastMessage(int status, String fullname, String profileUrl, long chatRoomId, int sessionType) {
        repository.createPersonal(status, fullname, profileUrl, chatRoomId, sessionType);
    }

    public LiveData<List<ChatRoomPersonal>> getResults() {
        return results;
    }


}
