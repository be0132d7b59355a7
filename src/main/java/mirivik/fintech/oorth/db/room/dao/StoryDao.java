/*
 * Declares storage operations for ShareContent rows: LiveData views of all, unread, pinned,
 * recent, archived and favorite rows, plus plain reads, raw queries, and single, bulk and by-id
 * writes.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.model.ShareContent;

public interface StoryDao {

    public LiveData<List<ShareContent>> observeAll();

    /**
     * Returns a plain List, unlike observeAll, so the caller gets one snapshot with no later
     * updates.
     */
    public List<ShareContent> getAll();

    public List<ShareContent> query(SupportSQLiteQuery query);

    public LiveData<List<ShareContent>> observeUnread();

    public void insert(ShareContent ShareContent);

    public void update(ShareContent ShareContent);

    public void insertAll(List<ShareContent> contents);

    public void deleteAll();

    public void delete(ShareContent ShareContent);

    /**
     * Deletes by integer id, so no full ShareContent object is needed as delete requires.
     */
    public void deleteById(int id);

    public LiveData<List<ShareContent>> observePinned();

    public LiveData<List<ShareContent>> observeRecent();

    public LiveData<List<ShareContent>> observeArchived();

    /**
     * Removes the stored rows whose ids the list carries.
     */
    public void replaceAll(List<ShareContent> unpinnedContent);

    public LiveData<List<ShareContent>> observeFavorites();
}
