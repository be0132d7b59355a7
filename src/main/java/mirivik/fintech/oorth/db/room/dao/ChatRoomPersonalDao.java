/*
 * Declares storage operations on HelpDetail lists: bulk insert, clearing, raw querying and an
 * observable list.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.model.HelpDetail;

public interface ChatRoomPersonalDao {

    void insertAll(List<HelpDetail> chatList);

    void deleteAll();

    /**
     * Callers supply the whole SQL text and its bound arguments in the SupportSQLiteQuery.
     */
    List<HelpDetail> queryChatRooms(androidx.sqlite.db.SupportSQLiteQuery query);

    LiveData<List<HelpDetail>> observeChatRooms();
}
