/*
 * Stores HelpDetail records in the CrowdSourcing SQLite table through Room and reads them back.
 * Writes go through one INSERT OR REPLACE adapter that binds 26 getters, by position, to 26
 * columns. Reads map the same columns back to setters in the same order, in one of two ways: a
 * query supplied by the caller, or a LiveData that re-runs a fixed SELECT whenever the table
 * changes. insertAll and deleteAll each run in their own transaction. insertAll, deleteAll and
 * queryChatRooms first check that they are not being called inside a suspending transaction.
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
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mirivik.fintech.oorth.model.HelpDetail;

/**
 * Room implementation of ChatRoomPersonalDao over HelpDetail rows; every method works on the
 * single CrowdSourcing table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CrowdSourcingDao_Impl implements ChatRoomPersonalDao {
  // Shared Room handle that supplies the transactions, the query execution and the invalidation
  // tracker for every method below.
  private final RoomDatabase database;

  // Holds the insert statement text and binder; Room acquires and releases one compiled statement
  // around each insert call, so repeated batches reuse it.
  private final EntityInsertionAdapter<HelpDetail> insertionAdapter;

  // Pooled statement for clearing the table; every acquire must be paired with a release, or later
  // callers cannot reuse it.
  private final SharedSQLiteStatement deleteAllStatement;

  // Builds the adapters and the shared statement once, so every DAO method can use them
  // immediately after construction.
  public CrowdSourcingDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<HelpDetail>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that hits a uniqueness conflict delete the existing row and take
        // its place, instead of aborting the batch; the 26 placeholders match the 26 listed
        // columns in order.
        return "INSERT OR REPLACE INTO `CrowdSourcing` (`id`,`userId`,`project_id`,`nama_pj`,`group_id`,`jumlah_anggota`,`urlDoc`,`status`,`telp1`,`telp2`,`fullname`,`urlImg`,`tanggal_selesai`,`nama_project`,`jumlah_proposal`,`tgl_terkirim`,`alamat_perusahaan`,`nama_program`,`deskripsi_program`,`createdAt`,`tgl_create`,`date_terkirim`,`selisih_hari`,`selisih_create`,`openedCount`,`verify`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HelpDetail value) {
        // Position 1 is the `id` column, so the value of getHelpCategory is what lands in `id`;
        // for example, a HelpDetail whose getHelpCategory returns "7" is stored with id "7".
        if (value.getHelpCategory() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHelpCategory());
        }
        if (value.getCommunityName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCommunityName());
        }
        if (value.getCommunityPhoto() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCommunityPhoto());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedAt());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserName());
        }
        if (value.getUserPhoto() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserPhoto());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserId());
        }
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhotoUrl());
        }
        if (value.getStatusLabel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatusLabel());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastMessage());
        }
        if (value.getMessageCount() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessageCount());
        }
        if (value.getModeratorStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getModeratorStatus());
        }
        if (value.getRatingCount() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRatingCount());
        }
        if (value.getCommentRate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCommentRate());
        }
        if (value.getRating() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRating());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPhone());
        }
        if (value.getHelpTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getHelpTitle());
        }
        if (value.getHelpMode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getHelpMode());
        }
        if (value.getOwnerId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOwnerId());
        }
        if (value.getOwnerName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getOwnerName());
        }
        if (value.getOwnerPhotoUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getOwnerPhotoUrl());
        }
        if (value.getOwnerSex() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getOwnerSex());
        }
        if (value.getOwnerPhone() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getOwnerPhone());
        }
        if (value.getOwnerNote() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getOwnerNote());
        }
        if (value.getTransactionId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getTransactionId());
        }
        // Position 26 is the last column, `verify`. Adding a column means adding its name, a
        // placeholder, a bind step here and a read step in both readers, all at the same position.
        if (value.getGroupCode() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getGroupCode());
        }
      }
    };
    // The delete and update adapters are created but never kept.
    new EntityDeletionOrUpdateAdapter<HelpDetail>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CrowdSourcing` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HelpDetail value) {
        if (value.getHelpCategory() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHelpCategory());
        }
      }
    };
    new EntityDeletionOrUpdateAdapter<HelpDetail>(database) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `CrowdSourcing` SET `id` = ?,`userId` = ?,`project_id` = ?,`nama_pj` = ?,`group_id` = ?,`jumlah_anggota` = ?,`urlDoc` = ?,`status` = ?,`telp1` = ?,`telp2` = ?,`fullname` = ?,`urlImg` = ?,`tanggal_selesai` = ?,`nama_project` = ?,`jumlah_proposal` = ?,`tgl_terkirim` = ?,`alamat_perusahaan` = ?,`nama_program` = ?,`deskripsi_program` = ?,`createdAt` = ?,`tgl_create` = ?,`date_terkirim` = ?,`selisih_hari` = ?,`selisih_create` = ?,`openedCount` = ?,`verify` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HelpDetail value) {
        if (value.getHelpCategory() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getHelpCategory());
        }
        if (value.getCommunityName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCommunityName());
        }
        if (value.getCommunityPhoto() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCommunityPhoto());
        }
        if (value.getCreatedAt() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCreatedAt());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserName());
        }
        if (value.getUserPhoto() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserPhoto());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUserId());
        }
        if (value.getPhotoUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPhotoUrl());
        }
        if (value.getStatusLabel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStatusLabel());
        }
        if (value.getLastMessage() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getLastMessage());
        }
        if (value.getMessageCount() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getMessageCount());
        }
        if (value.getModeratorStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getModeratorStatus());
        }
        if (value.getRatingCount() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getRatingCount());
        }
        if (value.getCommentRate() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCommentRate());
        }
        if (value.getRating() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getRating());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getPhone());
        }
        if (value.getHelpTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getHelpTitle());
        }
        if (value.getHelpMode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getHelpMode());
        }
        if (value.getOwnerId() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOwnerId());
        }
        if (value.getOwnerName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getOwnerName());
        }
        if (value.getOwnerPhotoUrl() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getOwnerPhotoUrl());
        }
        if (value.getOwnerSex() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getOwnerSex());
        }
        if (value.getOwnerPhone() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getOwnerPhone());
        }
        if (value.getOwnerNote() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getOwnerNote());
        }
        if (value.getTransactionId() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getTransactionId());
        }
        if (value.getGroupCode() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getGroupCode());
        }
        if (value.getHelpCategory() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getHelpCategory());
        }
      }
    };
    // The DELETE has no WHERE clause, so every row in CrowdSourcing is removed on each execution.
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM CrowdSourcing";
        return query;
      }
    };
  }

  // Inserts the whole list as one unit: if any row throws, the transaction is not marked
  // successful and none of the list is kept; an empty list commits a transaction with no rows.
  @Override
  public void insertAll(List<HelpDetail> models) {
    // Stops this blocking call from running inside a suspending Room transaction before any work
    // starts.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(models);
      // Must run before endTransaction; without it, the finally block would roll the inserted rows
      // back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The statement is taken before the transaction begins and released in the finally block,
    // after endTransaction, so it returns to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      // Returns the number of deleted rows, which is ignored here; clearing an already empty table
      // succeeds with zero.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }

  // Runs any query the caller builds against the database and converts each row with readEntity,
  // so the query may select only some columns or rename none of them.
  @Override
  public List<HelpDetail> queryChatRooms(SupportSQLiteQuery query) {
    database.assertNotSuspendingTransaction();
    // The false argument asks Room not to copy the cursor, and the null means the query cannot be
    // cancelled.
    Cursor cursor = DBUtil.query(database, query, false, null);
    try {
      // Sizes the list to the row count up front; a query with no matches yields an empty list,
      // never null.
      ArrayList<HelpDetail> result = new ArrayList<HelpDetail>(cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row once and stops
      // immediately on an empty cursor.
      while (cursor.moveToNext()) {
        final HelpDetail _item = readEntity(cursor);
        result.add(_item);
      }
      return result;
    } finally {
      // Closing in finally frees the cursor even if readEntity throws part-way through the rows.
      cursor.close();
    }
  }

  // Returns a LiveData that delivers a fresh list of HelpDetail rows each time the table changes.
  @Override
  public LiveData<List<HelpDetail>> observeChatRooms() {
    // Fixed query; only rows whose id compares greater than 0 are returned.
    final String _sql = "SELECT * FROM CrowdSourcing WHERE id > 0 ";
    // Zero means the query has no bind arguments; the statement is held until the callable below
    // is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room runs the callable off the main thread while the LiveData is active, and again after
    // each write to any table named in the array; false means the read is not wrapped in a
    // transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"CrowdSourcing"}, false, new Callable<List<HelpDetail>>() {
      @Override
      public List<HelpDetail> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Unlike readEntity, a missing column here throws instead of being skipped, because
          // SELECT * must return every column of the table.
          final int _cursorIndexOfTaskState = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTaskState2 = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfTaskState3 = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
          final int _cursorIndexOfTaskState4 = CursorUtil.getColumnIndexOrThrow(_cursor, "nama_pj");
          final int _cursorIndexOfTaskState5 = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfTaskState6 = CursorUtil.getColumnIndexOrThrow(_cursor, "jumlah_anggota");
          final int _cursorIndexOfTaskState7 = CursorUtil.getColumnIndexOrThrow(_cursor, "urlDoc");
          final int _cursorIndexOfTaskState8 = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTaskState9 = CursorUtil.getColumnIndexOrThrow(_cursor, "telp1");
          final int _cursorIndexOfTaskState10 = CursorUtil.getColumnIndexOrThrow(_cursor, "telp2");

          final int _cursorIndexOfTaskState11 = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
          final int _cursorIndexOfTaskState12 = CursorUtil.getColumnIndexOrThrow(_cursor, "urlImg");
          final int _cursorIndexOfTaskState13 = CursorUtil.getColumnIndexOrThrow(_cursor, "tanggal_selesai");
          final int _cursorIndexOfTaskState14 = CursorUtil.getColumnIndexOrThrow(_cursor, "nama_project");
          final int _cursorIndexOfTaskState15 = CursorUtil.getColumnIndexOrThrow(_cursor, "jumlah_proposal");
          final int _cursorIndexOfTaskState16 = CursorUtil.getColumnIndexOrThrow(_cursor, "tgl_terkirim");
          final int _cursorIndexOfTaskState17 = CursorUtil.getColumnIndexOrThrow(_cursor, "alamat_perusahaan");
          final int _cursorIndexOfTaskState18 = CursorUtil.getColumnIndexOrThrow(_cursor, "nama_program");
          final int _cursorIndexOfTaskState19 = CursorUtil.getColumnIndexOrThrow(_cursor, "deskripsi_program");
          final int _cursorIndexOfTaskState20 = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfTaskState21 = CursorUtil.getColumnIndexOrThrow(_cursor, "tgl_create");
          final int _cursorIndexOfTaskState22 = CursorUtil.getColumnIndexOrThrow(_cursor, "date_terkirim");
          final int _cursorIndexOfTaskState23 = CursorUtil.getColumnIndexOrThrow(_cursor, "selisih_hari");
          final int _cursorIndexOfTaskState24 = CursorUtil.getColumnIndexOrThrow(_cursor, "selisih_create");
          final int _cursorIndexOfTaskState25 = CursorUtil.getColumnIndexOrThrow(_cursor, "openedCount");
          final int _cursorIndexOfTaskState26 = CursorUtil.getColumnIndexOrThrow(_cursor, "verify");

          // Pre-sized to the number of rows; an empty table yields an empty list.
          final List<HelpDetail> _result = new ArrayList<HelpDetail>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final HelpDetail _item;
            _item = new HelpDetail();
            // Read positions mirror bind positions: column `id` goes back to setHelpCategory, so a
            // value written from getHelpCategory comes back through setHelpCategory.
            _item.setHelpCategory(_cursor.getString(_cursorIndexOfTaskState));
            _item.setCommunityName(_cursor.getString(_cursorIndexOfTaskState2));
            _item.setCommunityPhoto(_cursor.getString(_cursorIndexOfTaskState3));
            _item.setCreatedAt(_cursor.getString(_cursorIndexOfTaskState4));
            _item.setUserName(_cursor.getString(_cursorIndexOfTaskState5));
            _item.setUserPhoto(_cursor.getString(_cursorIndexOfTaskState6));
            _item.setUserId(_cursor.getString(_cursorIndexOfTaskState7));
            _item.setPhotoUrl(_cursor.getString(_cursorIndexOfTaskState8));
            _item.setStatusLabel(_cursor.getString(_cursorIndexOfTaskState9));
            _item.setLastMessage(_cursor.getString(_cursorIndexOfTaskState10));

            // The second half continues the same pairing, from `fullname`, the eleventh column,
            // through `verify`, the twenty-sixth.
            _item.setMessageCount(_cursor.getString(_cursorIndexOfTaskState11));
            _item.setModeratorStatus(_cursor.getString(_cursorIndexOfTaskState12));
            _item.setRatingCount(_cursor.getString(_cursorIndexOfTaskState13));
            _item.setCommentRate(_cursor.getString(_cursorIndexOfTaskState14));
            _item.setRating(_cursor.getString(_cursorIndexOfTaskState15));
            _item.setPhone(_cursor.getString(_cursorIndexOfTaskState16));
            _item.setHelpTitle(_cursor.getString(_cursorIndexOfTaskState17));
            _item.setHelpMode(_cursor.getString(_cursorIndexOfTaskState18));
            _item.setOwnerId(_cursor.getString(_cursorIndexOfTaskState19));
            _item.setOwnerName(_cursor.getString(_cursorIndexOfTaskState20));
            _item.setOwnerPhotoUrl(_cursor.getString(_cursorIndexOfTaskState21));
            _item.setOwnerSex(_cursor.getString(_cursorIndexOfTaskState22));
            _item.setOwnerPhone(_cursor.getString(_cursorIndexOfTaskState23));
            _item.setOwnerNote(_cursor.getString(_cursorIndexOfTaskState24));
            _item.setTransactionId(_cursor.getString(_cursorIndexOfTaskState25));
            _item.setGroupCode(_cursor.getString(_cursorIndexOfTaskState26));
            _result.add(_item);
          }
          // A new list is built on each run, so a list already delivered to observers is not
          // changed by later updates.
          return _result;
        } finally {
          // The cursor is closed on every run, but the statement stays alive for the next
          // invalidation.
          _cursor.close();
        }
      }

      // The pooled statement is returned only when this callable is garbage collected, because the
      // LiveData may re-run the query at any time until then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Columns missing from the cursor are skipped.
  private HelpDetail readEntity(Cursor cursor) {
    // getColumnIndex returns -1 for a column that is not in the result, and each setter below is
    // guarded on that value.
    final int _cursorIndexOfTaskState = cursor.getColumnIndex("id");
    final int _cursorIndexOfTaskState2 = cursor.getColumnIndex("userId");
    final int _cursorIndexOfTaskState3 = cursor.getColumnIndex("project_id");
    final int _cursorIndexOfTaskState4 = cursor.getColumnIndex("nama_pj");
    final int _cursorIndexOfTaskState5 = cursor.getColumnIndex("group_id");
    final int _cursorIndexOfTaskState6 = cursor.getColumnIndex("jumlah_anggota");
    final int _cursorIndexOfTaskState7 = cursor.getColumnIndex("urlDoc");
    final int _cursorIndexOfTaskState8 = cursor.getColumnIndex("status");
    final int _cursorIndexOfTaskState9 = cursor.getColumnIndex("telp1");
    final int _cursorIndexOfTaskState10 = cursor.getColumnIndex("telp2");
    final int _cursorIndexOfTaskState11 = cursor.getColumnIndex("fullname");
    final int _cursorIndexOfTaskState12 = cursor.getColumnIndex("urlImg");
    final int _cursorIndexOfTaskState13 = cursor.getColumnIndex("tanggal_selesai");
    final int _cursorIndexOfTaskState14 = cursor.getColumnIndex("nama_project");
    final int _cursorIndexOfTaskState15 = cursor.getColumnIndex("jumlah_proposal");
    final int _cursorIndexOfTaskState16 = cursor.getColumnIndex("tgl_terkirim");
    final int _cursorIndexOfTaskState17 = cursor.getColumnIndex("alamat_perusahaan");
    final int _cursorIndexOfTaskState18 = cursor.getColumnIndex("nama_program");
    final int _cursorIndexOfTaskState19 = cursor.getColumnIndex("deskripsi_program");
    final int _cursorIndexOfTaskState20 = cursor.getColumnIndex("createdAt");
    final int _cursorIndexOfTaskState21 = cursor.getColumnIndex("tgl_create");
    final int _cursorIndexOfTaskState22 = cursor.getColumnIndex("date_terkirim");
    final int _cursorIndexOfTaskState23 = cursor.getColumnIndex("selisih_hari");
    final int _cursorIndexOfTaskState24 = cursor.getColumnIndex("selisih_create");
    final int _cursorIndexOfTaskState25 = cursor.getColumnIndex("openedCount");
    final int _cursorIndexOfTaskState26 = cursor.getColumnIndex("verify");

    // Fields whose columns are absent keep whatever value a new HelpDetail starts with.
    final HelpDetail _item = new HelpDetail();
    // Example: for "SELECT id, status FROM CrowdSourcing", only the `id` and `status` indices are
    // not -1. Only setHelpCategory and setPhotoUrl run, and the other 24 fields stay at their
    // defaults.
    if (_cursorIndexOfTaskState != -1)
      _item.setHelpCategory(cursor.getString(_cursorIndexOfTaskState));
    if (_cursorIndexOfTaskState2 != -1)
      _item.setCommunityName(cursor.getString(_cursorIndexOfTaskState2));
    if (_cursorIndexOfTaskState3 != -1)
      _item.setCommunityPhoto(cursor.getString(_cursorIndexOfTaskState3));
    if (_cursorIndexOfTaskState4 != -1) _item.setCreatedAt(cursor.getString(_cursorIndexOfTaskState4));
    if (_cursorIndexOfTaskState5 != -1)
      _item.setUserName(cursor.getString(_cursorIndexOfTaskState5));
    if (_cursorIndexOfTaskState6 != -1)
      _item.setUserPhoto(cursor.getString(_cursorIndexOfTaskState6));
    if (_cursorIndexOfTaskState7 != -1)
      _item.setUserId(cursor.getString(_cursorIndexOfTaskState7));
    if (_cursorIndexOfTaskState8 != -1)
      _item.setPhotoUrl(cursor.getString(_cursorIndexOfTaskState8));
    if (_cursorIndexOfTaskState9 != -1)
      _item.setStatusLabel(cursor.getString(_cursorIndexOfTaskState9));
    if (_cursorIndexOfTaskState10 != -1)
      _item.setLastMessage(cursor.getString(_cursorIndexOfTaskState10));
    if (_cursorIndexOfTaskState11 != -1)
      _item.setMessageCount(cursor.getString(_cursorIndexOfTaskState11));
    if (_cursorIndexOfTaskState12 != -1)
      _item.setModeratorStatus(cursor.getString(_cursorIndexOfTaskState12));
    if (_cursorIndexOfTaskState13 != -1)
      _item.setRatingCount(cursor.getString(_cursorIndexOfTaskState13));
    if (_cursorIndexOfTaskState14 != -1)
      _item.setCommentRate(cursor.getString(_cursorIndexOfTaskState14));
    if (_cursorIndexOfTaskState15 != -1) _item.setRating(cursor.getString(_cursorIndexOfTaskState15));
    if (_cursorIndexOfTaskState16 != -1) _item.setPhone(cursor.getString(_cursorIndexOfTaskState16));
    if (_cursorIndexOfTaskState17 != -1)
      _item.setHelpTitle(cursor.getString(_cursorIndexOfTaskState17));
    if (_cursorIndexOfTaskState18 != -1)
      _item.setHelpMode(cursor.getString(_cursorIndexOfTaskState18));
    if (_cursorIndexOfTaskState19 != -1)
      _item.setOwnerId(cursor.getString(_cursorIndexOfTaskState19));
    if (_cursorIndexOfTaskState20 != -1)
      _item.setOwnerName(cursor.getString(_cursorIndexOfTaskState20));
    if (_cursorIndexOfTaskState21 != -1)
      _item.setOwnerPhotoUrl(cursor.getString(_cursorIndexOfTaskState21));
    if (_cursorIndexOfTaskState22 != -1)
      _item.setOwnerSex(cursor.getString(_cursorIndexOfTaskState22));
    if (_cursorIndexOfTaskState23 != -1)
      _item.setOwnerPhone(cursor.getString(_cursorIndexOfTaskState23));
    if (_cursorIndexOfTaskState24 != -1)
      _item.setOwnerNote(cursor.getString(_cursorIndexOfTaskState24));
    if (_cursorIndexOfTaskState25 != -1)
      _item.setTransactionId(cursor.getString(_cursorIndexOfTaskState25));
    if (_cursorIndexOfTaskState26 != -1)
      _item.setGroupCode(cursor.getString(_cursorIndexOfTaskState26));
    // One object per cursor row; the caller moves the cursor, and this method only reads the
    // current row.
    return _item;
  }
}
