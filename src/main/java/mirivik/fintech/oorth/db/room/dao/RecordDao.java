/*
 * Declares the operations on stored ChatMessage records: observe a list, insert one or many, look
 * one up by id, update whole records or single columns, and delete by id or all at once.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.entity.ChatMessage;

public interface RecordDao {

    LiveData<List<ChatMessage>> getAll(androidx.sqlite.db.SupportSQLiteQuery chatRoomType);

    void insertRecord(ChatMessage chatMessage);

    /**
     * Deletes the stored rows of these messages, matched by id.
     */
    void updateAll(List<ChatMessage> chatMessage);

    ChatMessage findById(long id);

    void insertAll(List<ChatMessage> records);

    void update(ChatMessage cache);

    /**
     * Changes status, createdAt, editedAt and viewAt of one record; createdAt is a String, while
     * editedAt and viewAt are longs.
     */
    void updateCounters(long id, int status, String createdAt, long editedAt, long viewAt);

    void deleteById(long id);

    void deleteAll();

    void setStatus(int status, long id, int senderId);

    void setEnabled(boolean enabled, long id);

    void setVisible(boolean visible, long id);

    void setCount(int count, long id);

    void setLevel(int level, long id);
}
