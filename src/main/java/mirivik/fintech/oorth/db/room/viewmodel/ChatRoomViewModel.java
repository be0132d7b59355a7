package mirivik.fintech.oorth.db.room.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.db.room.entity.ChatMessage;
import mirivik.fintech.oorth.db.room.repository.ChatMessageRepository;

/**
 * View model for one chat room's messages, scoped to the chat that is on screen when it is built.
 */
public class ChatRoomViewModel extends AndroidViewModel {
    private ChatMessageRepository repository;
    private LiveData<List<ChatMessage>> items;

    public ChatRoomViewModel(Application application) {
        super(application);
        // The chat on screen is read once at construction; a later change of chat is not picked
        // up by this instance.
        repository = new ChatMessageRepository(application, App.getInstance().getCurrentChatId());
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
     * Deletes the listed messages.
     */
    public void deleteAll(List<ChatMessage> item) {
        repository.deleteMessages(item);
    }

    public void delete(ChatMessage item) {
        repository.deleteMessage(item);
    }

    /**
     * Gives the optimistic row with the item's tempId the server's id, read state and time.
     */
    public void updateSent(ChatMessage item) {
        repository.updateMessage(item);
    }

    public void deleteAll() {
        repository.clearMessages();
    }


    public LiveData<List<ChatMessage>> getMessages() {
        return items;
    }

    public void updateAllState(ChatMessage from, ChatMessage to) {
        repository.replaceMessage(from, to);
    }


    /**
     * Sets the read state of the message with the item's id.
     */
    public void updateState(ChatMessage user) {
        repository.updateStatus(user);
    }

    /**
     * Sets the read state of the message with the item's tempId.
     */
    public void updateStateByTempId(ChatMessage user) {
        repository.markRemoved(user);
    }
}
