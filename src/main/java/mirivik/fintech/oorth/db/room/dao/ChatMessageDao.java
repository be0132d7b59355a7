package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import b.s.a.e_2;
import mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal;

/**
 * Data access for ChatRoomPersonal rows. observeAll runs whatever query the caller passes in.
 */
public interface ChatMessageDao {

    LiveData<List<ChatRoomPersonal>> observeAll(e_2 query);

    void clear();

    void updateLastMessage(int chatId, String lastMessage, String lastMessageAgo, long lastMessageCreateAt, int newMessagesCount);

    void insertAll(List<ChatRoomPersonal> offers);

    void insert(ChatRoomPersonal chatRoom);

    void delete(ChatRoomPersonal chatRoom);

}
