/*
 * Keeps the user's past searches in the SearchHistory table. It offers single-row insert and
 * delete, removal of every search of one type, and a live list of the five newest searches of type
 * 1. The constructor compiles the statements; each write then runs inside its own transaction on
 * the caller's thread. getRecentSearches returns LiveData that Room re-queries when SearchHistory
 * is written, so inserts and deletes made here show up in an observed list.
 */
package mirivik.fintech.oorth.db.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mirivik.fintech.oorth.db.room.entity.SearchHistory;

public final class SearchHistoryDao_Impl implements SearchHistoryDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<SearchHistory> insertionAdapter;

  /**
   * Deletes by primary key alone, so only the entity's id matters when removing; its query and
   * searchType are not compared.
   */
  private final EntityDeletionOrUpdateAdapter<SearchHistory> deletionAdapter;

  private final SharedSQLiteStatement deleteByTypeStatement;

  public SearchHistoryDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<SearchHistory>(database) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, which lets the database assign the id. For
        // example, id 0 with query "bank" adds a new row, while id 12 replaces any existing row 12
        // through OR REPLACE.
        return "INSERT OR REPLACE INTO `SearchHistory` (`id`,`query`,`searchType`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SearchHistory entity) {
        // searchType is bound as a number and never null, while query may be stored as NULL.
        statement.bindLong(1, entity.id);
        if (entity.query == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.query);
        }
        statement.bindLong(3, entity.searchType);
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<SearchHistory>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `SearchHistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SearchHistory entity) {
        statement.bindLong(1, entity.id);
      }
    };
    // The update adapter and the clear-all statement are created but never used by this DAO.
    new EntityDeletionOrUpdateAdapter<SearchHistory>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `SearchHistory` SET `id` = ?,`query` = ?,`searchType` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, SearchHistory entity) {
        statement.bindLong(1, entity.id);
        if (entity.query == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.query);
        }
        statement.bindLong(3, entity.searchType);
        statement.bindLong(4, entity.id);
      }
    };
    this.deleteByTypeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The single placeholder is the searchType, bound by deleteByType each time the statement
        // is acquired.
        final String _query = "DELETE FROM SearchHistory WHERE searchType=?";
        return _query;
      }
    };
    new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchHistory";
        return _query;
      }
    };
  }

  @Override
  public void insert(final SearchHistory searchHistory) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(searchHistory);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final SearchHistory searchHistory) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle binds the entity's id into the DELETE. An entity whose id matches no row deletes
      // nothing and does not throw.
      deletionAdapter.handle(searchHistory);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByType(int searchType) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByTypeStatement.acquire();
    // The type is bound before the transaction begins. The statement is released only after
    // endTransaction, so another caller can rebind it safely.
    _stmt.bindLong(1, searchType);
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByTypeStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<SearchHistory>> getRecentSearches() {
    // Only type-1 searches with a positive id are returned, newest first by id and at most five.
    // For example, if ids 3 through 9 have type 1, the list is 9, 8, 7, 6, 5.
    final String _sql = "SELECT * FROM SearchHistory WHERE id > 0 AND searchType=1 ORDER BY id DESC LIMIT 5 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData re-runs this callable when the invalidation tracker reports a write to
    // SearchHistory, including writes from insert, delete and deleteByType.
    return database.getInvalidationTracker().createLiveData(new String[]{"SearchHistory"}, false, new Callable<List<SearchHistory>>() {
      @Override
      public List<SearchHistory> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "query");
          final int _cursorIndexOfSearchType = CursorUtil.getColumnIndexOrThrow(_cursor, "searchType");
          final List<SearchHistory> _result = new ArrayList<SearchHistory>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SearchHistory _item;
            _item = new SearchHistory();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.id = _tmpId;
            final String _tmpQuery;
            _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
            _item.query = _tmpQuery;
            final int _tmpSearchType;
            _tmpSearchType = _cursor.getInt(_cursorIndexOfSearchType);
            _item.searchType = _tmpSearchType;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object when the callable is garbage-collected, because it is
        // reused on every re-query.
        _statement.release();
      }
    });
  }
}
