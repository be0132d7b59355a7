/*
 * Declares storage operations for PaymentRecord rows: a LiveData view of all rows, bulk insertion
 * and deletion of everything.
 */
package mirivik.fintech.oorth.db.room.dao;

import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

import mirivik.fintech.oorth.model.PaymentRecord;

public interface FeedDao {

    public LiveData<List<PaymentRecord>> observeAll();

    /**
     * Runs a caller-built SupportSQLiteQuery and hands back the matching rows directly as a List,
     * not as LiveData.
     */
    public List<PaymentRecord> query(SupportSQLiteQuery query);

    public void insertAll(List<PaymentRecord> contents);

    public void deleteAll();
}
