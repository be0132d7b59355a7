/*
 * Declares how ChatRoomCommunity records are added, one at a time or as a list, and observed as a
 * LiveData list selected by a noteType argument.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;

import java.util.List;

import mirivik.fintech.oorth.db.room.entity.ChatRoomCommunity;

public interface NoteDao {

    void insert(ChatRoomCommunity note);

    void insertAll(List<ChatRoomCommunity> notes);

    LiveData<List<ChatRoomCommunity>> observeAll(androidx.sqlite.db.SupportSQLiteQuery noteType);
}
