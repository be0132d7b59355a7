/*
 * Declares data access for stored ChatRoomPersonal records: observing query results as LiveData,
 * inserting one or many, deleting, clearing, and updating a chat's last-message summary by id.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import androidx.sqlite.db.SupportSQLiteQuery;
import mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal;

public interface ChatMessageDao {

    /**
     * The caller builds the whole query, so the rows and their order in the observed list depend
     * on it.
     */
    LiveData<List<ChatRoomPersonal>> observeAll(SupportSQLiteQuery query);

    void clear();

    void updateLastMessage(int chatId, String lastMessage, String lastMessageAgo, long lastMessageCreateAt, int newMessagesCount);

    void insertAll(List<ChatRoomPersonal> offers);

    void insert(ChatRoomPersonal chatRoom);

    void delete(ChatRoomPersonal chatRoom);

}
