/*
 * Room access to stored searches: insert that replaces on conflict, single-row delete, clearing
 * one search type, and a live view of five type-1 entries.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import mirivik.fintech.oorth.db.room.entity.SearchHistory;

@Dao
public interface SearchHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SearchHistory searchHistory);

    @Delete
    void delete(SearchHistory searchHistory);

    /**
     * Removes every row of the given type and does nothing if none match.
     */
    @Query("DELETE FROM SearchHistory WHERE searchType=:searchType")
    void deleteByType(int searchType);

    /**
     * Sorted by highest id first; LiveData delivers a fresh list whenever the table changes.
     */
    @Query("SELECT * FROM SearchHistory WHERE id > 0 AND searchType=1 ORDER BY id DESC LIMIT 5 OFFSET 0")
    LiveData<List<SearchHistory>> getRecentSearches();

}
