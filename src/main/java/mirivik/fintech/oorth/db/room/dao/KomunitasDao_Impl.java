/*
 * Keeps UserProfile2 rows in the HomeKomunitas table and serves them back as live, type-filtered
 * lists. All writes go through one insert adapter, one delete-by-id adapter and two pooled DELETE
 * statements. Each write wraps itself in a transaction and always ends it in finally, so a failure
 * rolls that call back. The five observe methods share the same column-to-field mapping and differ
 * only in their SQL. Each one registers with the invalidation tracker on HomeKomunitas, so any
 * write made here makes active observers requery. The entity's score field is what lands in the
 * type column, so it decides which observe method shows a row.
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

import mirivik.fintech.oorth.model.UserProfile2;

/**
 * Implements CommunityDao over HomeKomunitas; the public fields of UserProfile2 are read and
 * written directly rather than through accessors.
 */
public final class KomunitasDao_Impl implements CommunityDao {
  /**
   * Database shared by every statement; its invalidation tracker links writes here to the LiveData
   * readers.
   */
  private final RoomDatabase __db;

  /**
   * Upsert statement used by both insertAll and the single-row insert.
   */
  private final EntityInsertionAdapter<UserProfile2> __insertionAdapterOfUserProfile2;

  /**
   * Adapter that deletes by the entity's id; update is the only caller.
   */
  private final EntityDeletionOrUpdateAdapter<UserProfile2> __deletionAdapterOfUserProfile2;

  /**
   * Pooled statement that empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Pooled statement with a single placeholder for the type value; deleteByType binds it before
   * each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  public KomunitasDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserProfile2 = new EntityInsertionAdapter<UserProfile2>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE lets a row that clashes on a unique key overwrite the stored one, so
        // reloading the same profiles does not fail.
        return "INSERT OR REPLACE INTO `HomeKomunitas` (`id`,`fullname`,`followersCount`,`lowPhotoUrl`,`kategoriCaption`,`verify`,`type`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfile2 value) {
        // Placeholder order matches the column list: id, fullname, followersCount, lowPhotoUrl,
        // kategoriCaption, verify, then score into type.
        stmt.bindLong(1, value.id);
        // Nullable Strings are bound as SQL NULL explicitly instead of being passed to bindString.
        if (value.fullname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fullname);
        }
        stmt.bindLong(3, value.followersCount);
        if (value.lowPhotoUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lowPhotoUrl);
        }
        if (value.kategoriCaption == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.kategoriCaption);
        }
        if (value.verify == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.verify);
        }
        // score is written into the type column, so it is the value the observe queries and
        // deleteByType filter on.
        stmt.bindLong(7, value.score);
      }
    };
    this.__deletionAdapterOfUserProfile2 = new EntityDeletionOrUpdateAdapter<UserProfile2>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound, so a row is removed by key no matter what its other fields hold.
        return "DELETE FROM `HomeKomunitas` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfile2 value) {
        stmt.bindLong(1, value.id);
      }
    };
    new EntityDeletionOrUpdateAdapter<UserProfile2>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `HomeKomunitas` SET `id` = ?,`fullname` = ?,`followersCount` = ?,`lowPhotoUrl` = ?,`kategoriCaption` = ?,`verify` = ?,`type` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserProfile2 value) {
        stmt.bindLong(1, value.id);
        if (value.fullname == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.fullname);
        }
        stmt.bindLong(3, value.followersCount);
        if (value.lowPhotoUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.lowPhotoUrl);
        }
        if (value.kategoriCaption == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.kategoriCaption);
        }
        if (value.verify == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.verify);
        }
        stmt.bindLong(7, value.score);
        // Parameter 8 is the WHERE id; the SET list writes the same id back through parameter 1.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM HomeKomunitas";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The type is bound at call time, so one pooled statement serves every type value.
        final String _query = "DELETE FROM HomeKomunitas WHERE type=?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(List<UserProfile2> contents) {
    // Throws if this blocking call is made from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserProfile2.insert(contents);
      __db.setTransactionSuccessful();
    } finally {
      // Ending in finally without the success flag rolls back a batch that failed partway.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the transaction and released in finally, so the pooled statement is not
    // lost when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<UserProfile2>> observeMixed() {
    // Takes up to 5 type-2 rows, unions them with all type-3 rows, then keeps at most 10. For
    // example, 7 type-2 and 8 type-3 rows give 5 + 8 = 13 rows, of which 10 are returned. UNION
    // also drops rows that are identical in every column. There is no ORDER BY, so SQLite decides
    // which rows each LIMIT keeps and in what order.
    final String _sql = "SELECT * FROM (SELECT * FROM (SELECT * FROM HomeKomunitas WHERE id > 0 AND type=2 LIMIT 5 OFFSET 0) as joined UNION SELECT * FROM HomeKomunitas WHERE id > 0 AND type=3) as semua LIMIT 10 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching only HomeKomunitas is enough, because both parts of the union read that one table.
    return __db.getInvalidationTracker().createLiveData(new String[]{"HomeKomunitas"}, false, new Callable<List<UserProfile2>>() {
      @Override
      public List<UserProfile2> call() throws Exception {
        // The query is run again on each invalidation, reusing the same acquired statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
          final int _cursorIndexOfFollowersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followersCount");
          final int _cursorIndexOfLowPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lowPhotoUrl");
          final int _cursorIndexOfKategoriCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "kategoriCaption");
          final int _cursorIndexOfVerify = CursorUtil.getColumnIndexOrThrow(_cursor, "verify");
          // The type column fills score, mirroring how the insert binds score into type.
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // The capacity comes from the cursor's row count, which is at most 10 for this query.
          final List<UserProfile2> _result = new ArrayList<UserProfile2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserProfile2 _item;
            _item = new UserProfile2();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _item.fullname = _cursor.getString(_cursorIndexOfFullname);
            _item.followersCount = _cursor.getInt(_cursorIndexOfFollowersCount);
            _item.lowPhotoUrl = _cursor.getString(_cursorIndexOfLowPhotoUrl);
            _item.kategoriCaption = _cursor.getString(_cursorIndexOfKategoriCaption);
            _item.verify = _cursor.getString(_cursorIndexOfVerify);
            _item.score = _cursor.getInt(_cursorIndexOfScore);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so an exception while mapping a row does not leak the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The shared query goes back to Room's pool only when the callable is garbage-collected,
        // since every rerun needs it.
        _statement.release();
      }
    });
  }

  @Override
  public void insert(UserProfile2 komunitas) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserProfile2.insert(komunitas);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with this entity's id.
  @Override
  public void update(UserProfile2 u) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds only u.id; if no row has that id, nothing is changed and no error is raised.
      __deletionAdapterOfUserProfile2.handle(u);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<UserProfile2>> observeType3() {
    // Returns every type-3 row with a positive id and no limit, unlike the type-3 branch of
    // observeMixed, which is capped by the outer LIMIT 10.
    final String _sql = "SELECT * FROM HomeKomunitas WHERE id > 0 AND type=3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Any write to HomeKomunitas, even one that only touches other types, makes this query run
    // again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"HomeKomunitas"}, false, new Callable<List<UserProfile2>>() {
      @Override
      public List<UserProfile2> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Index lookups throw if a column is missing, rather than mapping fields by the wrong
          // positions.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
          final int _cursorIndexOfFollowersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followersCount");
          final int _cursorIndexOfLowPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lowPhotoUrl");
          final int _cursorIndexOfKategoriCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "kategoriCaption");
          final int _cursorIndexOfVerify = CursorUtil.getColumnIndexOrThrow(_cursor, "verify");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final List<UserProfile2> _result = new ArrayList<UserProfile2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserProfile2 _item;
            _item = new UserProfile2();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _item.fullname = _cursor.getString(_cursorIndexOfFullname);
            _item.followersCount = _cursor.getInt(_cursorIndexOfFollowersCount);
            _item.lowPhotoUrl = _cursor.getString(_cursorIndexOfLowPhotoUrl);
            _item.kategoriCaption = _cursor.getString(_cursorIndexOfKategoriCaption);
            _item.verify = _cursor.getString(_cursorIndexOfVerify);
            _item.score = _cursor.getInt(_cursorIndexOfScore);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public void deleteByType(int type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    int _argIndex = 1;
    // Bound before the transaction begins; the statement is pooled, so each call must bind its own
    // value.
    _stmt.bindLong(_argIndex, type);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, in finally, so the next caller can acquire the
      // statement even if this delete failed.
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  @Override
  public LiveData<List<UserProfile2>> observeType2() {
    // Returns every type-2 row with a positive id and no cap, unlike the first branch of
    // observeMixed, which takes at most 5.
    final String _sql = "SELECT * FROM HomeKomunitas WHERE id > 0 AND type=2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HomeKomunitas"}, false, new Callable<List<UserProfile2>>() {
      @Override
      public List<UserProfile2> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
          final int _cursorIndexOfFollowersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followersCount");
          final int _cursorIndexOfLowPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lowPhotoUrl");
          final int _cursorIndexOfKategoriCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "kategoriCaption");
          final int _cursorIndexOfVerify = CursorUtil.getColumnIndexOrThrow(_cursor, "verify");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final List<UserProfile2> _result = new ArrayList<UserProfile2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserProfile2 _item;
            _item = new UserProfile2();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _item.fullname = _cursor.getString(_cursorIndexOfFullname);
            _item.followersCount = _cursor.getInt(_cursorIndexOfFollowersCount);
            _item.lowPhotoUrl = _cursor.getString(_cursorIndexOfLowPhotoUrl);
            _item.kategoriCaption = _cursor.getString(_cursorIndexOfKategoriCaption);
            _item.verify = _cursor.getString(_cursorIndexOfVerify);
            _item.score = _cursor.getInt(_cursorIndexOfScore);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<UserProfile2>> observeType11() {
    // At most 5 type-11 rows with a positive id; with no ORDER BY, which 5 are returned is up to
    // SQLite.
    final String _sql = "SELECT * FROM HomeKomunitas WHERE id > 0 AND type=11 LIMIT 5 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HomeKomunitas"}, false, new Callable<List<UserProfile2>>() {
      @Override
      public List<UserProfile2> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
          final int _cursorIndexOfFollowersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followersCount");
          final int _cursorIndexOfLowPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lowPhotoUrl");
          final int _cursorIndexOfKategoriCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "kategoriCaption");
          final int _cursorIndexOfVerify = CursorUtil.getColumnIndexOrThrow(_cursor, "verify");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final List<UserProfile2> _result = new ArrayList<UserProfile2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserProfile2 _item;
            _item = new UserProfile2();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _item.fullname = _cursor.getString(_cursorIndexOfFullname);
            _item.followersCount = _cursor.getInt(_cursorIndexOfFollowersCount);
            _item.lowPhotoUrl = _cursor.getString(_cursorIndexOfLowPhotoUrl);
            _item.kategoriCaption = _cursor.getString(_cursorIndexOfKategoriCaption);
            _item.verify = _cursor.getString(_cursorIndexOfVerify);
            _item.score = _cursor.getInt(_cursorIndexOfScore);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<UserProfile2>> observeType12() {
    // Same 5-row cap as observeType11, applied to type 12; rows with id 0 or below are skipped, as
    // in every read here.
    final String _sql = "SELECT * FROM HomeKomunitas WHERE id > 0 AND type=12 LIMIT 5 OFFSET 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"HomeKomunitas"}, false, new Callable<List<UserProfile2>>() {
      @Override
      public List<UserProfile2> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
          final int _cursorIndexOfFollowersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "followersCount");
          final int _cursorIndexOfLowPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "lowPhotoUrl");
          final int _cursorIndexOfKategoriCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "kategoriCaption");
          final int _cursorIndexOfVerify = CursorUtil.getColumnIndexOrThrow(_cursor, "verify");
          final int _cursorIndexOfScore = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final List<UserProfile2> _result = new ArrayList<UserProfile2>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UserProfile2 _item;
            _item = new UserProfile2();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.id = _tmpId;
            _item.fullname = _cursor.getString(_cursorIndexOfFullname);
            _item.followersCount = _cursor.getInt(_cursorIndexOfFollowersCount);
            _item.lowPhotoUrl = _cursor.getString(_cursorIndexOfLowPhotoUrl);
            _item.kategoriCaption = _cursor.getString(_cursorIndexOfKategoriCaption);
            _item.verify = _cursor.getString(_cursorIndexOfVerify);
            _item.score = _cursor.getInt(_cursorIndexOfScore);
            _result.add(_item);
          }
          // An empty table yields an empty list, not null, so observers can always iterate the
          // value.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
