package mirivik.fintech.oorth.db.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;
import mirivik.fintech.oorth.db.room.repository.ChatMessageRepository;

/**
 * View model for one chat room's messages, scoped to the user who is current when it is built.
 */
public class ChatRoomViewModel extends AndroidViewModel {
    private ChatMessageRepository repository;
    private LiveData<List<ChatMessage>> items;

    public ChatRoomViewModel(Application application) {
        super(application);
        // The user id is read once at construction; a later change of user is not picked up by
        // this instance.
        repository = new ChatMessageRepository(application, App.getInstance().getCurrentUserId());
        items = repository.getMessages();
    }


    public void insert(ChatMessage item) {
        repository.saveMessage(item);
    }

    public void insertAll(List<ChatMessage> item) {
        repository.insertMessages(item);
    }

    /**
     * Forwards to hideMessage, not to a plain update.
     */
    public void update(ChatMessage item) {
        repository.hideMessage(item);
    }

    /**
     * Forwards to deleteMessages, so the list is deleted rather than updated.
     */
    public void updateAll(List<ChatMessage> item) {
        repository.deleteMessages(item);
    }

    public void delete(ChatMessage item) {
        repository.deleteMessage(item);
    }

    /**
     * Forwards to updateMessage even though the name says remove.
     */
    public void remove(ChatMessage item) {
        repository.updateMessage(item);
    }

    public void deleteAll() {
        repository.clearMessages();
    }


    public LiveData<List<ChatMessage>> getItems() {
        return items;
    }

    public void swap(ChatMessage from, ChatMessage to) {
        repository.replaceMessage(from, to);
    }


    /**
     * Forwards to updateStatus on the repository.
     */
    public void archive(ChatMessage user) {
        repository.updateStatus(user);
    }

    /**
     * Forwards to markRemoved on the repository.
     */
    public void unarchive(ChatMessage user) {
        repository.markRemoved(user);
    }
}
