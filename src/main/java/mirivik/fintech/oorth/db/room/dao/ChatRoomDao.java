/*
 * Declares storage operations for ChatRoomGroup records: single and bulk inserts, observing
 * results of a caller-supplied query, and deletion by id or name.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.db.room.entity.ChatRoomGroup;

public interface ChatRoomDao {
    void insertAll(List<ChatRoomGroup> roomChat);

    void insert(ChatRoomGroup roomChat);

    /**
     * Results come back as LiveData, so callers observe them instead of reading them directly.
     */
    LiveData<List<ChatRoomGroup>> observeAll(SupportSQLiteQuery query);

    void deleteById(String chatType);

    void deleteByName(String name);

}
