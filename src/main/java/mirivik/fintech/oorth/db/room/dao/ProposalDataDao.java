/*
 * Room access to the ProposalData table: bulk insert of TransactionRecord rows that replaces on
 * conflict, a full wipe, and an observable read.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import mirivik.fintech.oorth.model.TransactionRecord;

@Dao
public interface ProposalDataDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<TransactionRecord> list);

    @Query("DELETE FROM ProposalData")
    void deleteAll();

    /**
     * Without ORDER BY, which five rows appear is unspecified; rows with an id of zero or below
     * are excluded.
     */
    @Query("SELECT * FROM ProposalData WHERE id > 0  LIMIT 5 OFFSET 0")
    LiveData<List<TransactionRecord>> getAll();
}
