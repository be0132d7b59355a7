/*
 * Stores TransactionRecord objects in the ProposalData table through Room, with a batch insert, a
 * clear-all delete and a live query of up to five rows. The constructor builds each statement's
 * SQL and binding once. insert and deleteAll then run those statements inside a transaction on the
 * caller's thread. getAll returns LiveData whose query Room runs again when an observer is active
 * and the invalidation tracker reports a write to ProposalData, so writes made through insert or
 * deleteAll refresh an observed list. Writing (bind) and reading (getAll) pair each column with
 * the same getter and setter, so the two must be changed together.
 */
package mirivik.fintech.oorth.db.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mirivik.fintech.oorth.model.TransactionRecord;

/**
 * Each method opens its own transaction on the database given to the constructor, and getAll's
 * LiveData also queries that database, so every operation works on the same connection pool and
 * invalidation tracker.
 */
public final class ProposalDataDao_Impl implements ProposalDataDao {
  private final RoomDatabase database;

  /**
   * Holds the compiled INSERT OR REPLACE for a whole TransactionRecord, reused by every insert
   * call.
   */
  private final EntityInsertionAdapter<TransactionRecord> insertionAdapter;

  /**
   * A shared statement is compiled once and handed out by acquire; it must be returned with
   * release before another caller can reuse the same compiled instance.
   */
  private final SharedSQLiteStatement clearStatement;

  public ProposalDataDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<TransactionRecord>(database) {
      @Override
      public String createQuery() {
        // There are 18 placeholders, one per column in the order listed, and bind below fills them
        // by index. With OR REPLACE, an incoming row that clashes with an existing one on a unique
        // key replaces that row instead of failing the batch.
        return "INSERT OR REPLACE INTO `ProposalData` (`id`,`userId`,`nama_pj`,`group_id`,`alamat_perusahaan`,`nama_program`,`deskripsi_program`,`urlDoc`,`urlImg`,`telp1`,`telp2`,`status`,`fullname`,`error`,`jumlah_proposal`,`selisihCreate`,`openedCount`,`verify`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TransactionRecord entity) {
        // Column id takes the record's timestamp, and userId through verify take title through
        // label in turn. For example, a record with timestamp 42, title "7" and every other getter
        // null is stored as id 42, userId '7', and NULL in the remaining 16 columns.
        statement.bindLong(1, entity.getTimestamp());
        // Each string column is checked for null first because SQLite's bindString rejects a null
        // value; a null getter result is written as SQL NULL instead.
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getReference() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getReference());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getType());
        }
        if (entity.getSubject() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSubject());
        }
        if (entity.getNote() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getNote());
        }
        if (entity.getPayer() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPayer());
        }
        if (entity.getPayee() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPayee());
        }
        if (entity.getAmount() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAmount());
        }
        if (entity.getPhone() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPhone());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getEmail());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getStatus());
        }
        if (entity.getChannel() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getChannel());
        }
        if (entity.getReason() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getReason());
        }
        if (entity.getCode() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getCode());
        }
        if (entity.getAddress() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getAddress());
        }
        if (entity.getBody() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getBody());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getLabel());
        }
      }
    };
    // Delete and update adapters are created but never used by this DAO.
    new EntityDeletionOrUpdateAdapter<TransactionRecord>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ProposalData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TransactionRecord entity) {
        statement.bindLong(1, entity.getTimestamp());
      }
    };
    new EntityDeletionOrUpdateAdapter<TransactionRecord>(database) {
      @Override
      public String createQuery() {
        // The 19th placeholder is the WHERE key, so this UPDATE needs one more binding than the
        // INSERT above.
        return "UPDATE OR ABORT `ProposalData` SET `id` = ?,`userId` = ?,`nama_pj` = ?,`group_id` = ?,`alamat_perusahaan` = ?,`nama_program` = ?,`deskripsi_program` = ?,`urlDoc` = ?,`urlImg` = ?,`telp1` = ?,`telp2` = ?,`status` = ?,`fullname` = ?,`error` = ?,`jumlah_proposal` = ?,`selisihCreate` = ?,`openedCount` = ?,`verify` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TransactionRecord entity) {
        statement.bindLong(1, entity.getTimestamp());
        if (entity.getTitle() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getTitle());
        }
        if (entity.getReference() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getReference());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getType());
        }
        if (entity.getSubject() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSubject());
        }
        if (entity.getNote() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getNote());
        }
        if (entity.getPayer() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getPayer());
        }
        if (entity.getPayee() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getPayee());
        }
        if (entity.getAmount() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getAmount());
        }
        if (entity.getPhone() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getPhone());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getEmail());
        }
        if (entity.getStatus() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, entity.getStatus());
        }
        if (entity.getChannel() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getChannel());
        }
        if (entity.getReason() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getReason());
        }
        if (entity.getCode() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getCode());
        }
        if (entity.getAddress() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getAddress());
        }
        if (entity.getBody() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getBody());
        }
        if (entity.getLabel() == null) {
          statement.bindNull(18);
        } else {
          statement.bindString(18, entity.getLabel());
        }
        // The WHERE key is bound from the same timestamp as the SET id value, so the update can
        // only match the row whose id equals the record's current timestamp.
        statement.bindLong(19, entity.getTimestamp());
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // It has no WHERE clause and no parameters, so nothing is bound before it executes and
        // every ProposalData row is removed.
        final String _query = "DELETE FROM ProposalData";
        return _query;
      }
    };
  }

  @Override
  public void insert(final List<TransactionRecord> contributors) {
    // Room throws here if the call is made from inside a coroutine-style suspending transaction,
    // where a blocking transaction on this thread could deadlock.
    database.assertNotSuspendingTransaction();
    // Wrapping the batch makes the list all-or-nothing. If any row throws,
    // setTransactionSuccessful is never reached and endTransaction rolls back the rows already
    // written; an empty list commits nothing.
    database.beginTransaction();
    try {
      insertionAdapter.insert(contributors);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. The finally block releases it only
    // after endTransaction, so the compiled statement is never given to another caller while it is
    // still in use.
    final SupportSQLiteStatement _stmt = clearStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      clearStatement.release(_stmt);
    }
  }

  @Override
  public LiveData<List<TransactionRecord>> getAll() {
    // Only rows with a positive id are returned, and at most five of them. The query has no ORDER
    // BY, so SQL itself does not say which five come back or in what order.
    final String _sql = "SELECT * FROM ProposalData WHERE id > 0  LIMIT 5 OFFSET 0";
    // The query takes 0 arguments, so nothing is bound; the pooled query object is kept for the
    // life of the LiveData rather than released after one run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The array names the only table whose changes trigger a re-query. The false flag means the
    // callable is not run inside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"ProposalData"}, false, new Callable<List<TransactionRecord>>() {
      @Override
      public List<TransactionRecord> call() throws Exception {
        // Passing false and null runs the query without copying the cursor and without a
        // cancellation signal; the finally block below closes the cursor even if a column lookup
        // throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up once per run rather than once per row.
          // getColumnIndexOrThrow fails with an exception if the table lacks a column, so a schema
          // that drops any of these 18 names breaks the query.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfNamaPj = CursorUtil.getColumnIndexOrThrow(_cursor, "nama_pj");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAlamatPerusahaan = CursorUtil.getColumnIndexOrThrow(_cursor, "alamat_perusahaan");
          final int _cursorIndexOfNamaProgram = CursorUtil.getColumnIndexOrThrow(_cursor, "nama_program");
          final int _cursorIndexOfDeskripsiProgram = CursorUtil.getColumnIndexOrThrow(_cursor, "deskripsi_program");
          final int _cursorIndexOfUrlDoc = CursorUtil.getColumnIndexOrThrow(_cursor, "urlDoc");
          final int _cursorIndexOfUrlImg = CursorUtil.getColumnIndexOrThrow(_cursor, "urlImg");
          final int _cursorIndexOfTelp1 = CursorUtil.getColumnIndexOrThrow(_cursor, "telp1");
          final int _cursorIndexOfTelp2 = CursorUtil.getColumnIndexOrThrow(_cursor, "telp2");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
          final int _cursorIndexOfError = CursorUtil.getColumnIndexOrThrow(_cursor, "error");
          final int _cursorIndexOfJumlahProposal = CursorUtil.getColumnIndexOrThrow(_cursor, "jumlah_proposal");
          final int _cursorIndexOfSelisihCreate = CursorUtil.getColumnIndexOrThrow(_cursor, "selisihCreate");
          final int _cursorIndexOfOpenedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "openedCount");
          final int _cursorIndexOfVerify = CursorUtil.getColumnIndexOrThrow(_cursor, "verify");
          // The cursor's row count (0 to 5) is used as the starting capacity; an empty result
          // returns an empty list, not null.
          final List<TransactionRecord> _result = new ArrayList<TransactionRecord>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TransactionRecord _item;
            _item = new TransactionRecord();
            final long _tmpNote;
            // The mapping mirrors bind: the row with id 42 and userId '7' comes back as timestamp
            // 42 and title "7". String columns holding NULL are handed back as null by getString.
            _tmpNote = _cursor.getLong(_cursorIndexOfId);
            _item.setTimestamp(_tmpNote);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfUserId);
            _item.setTitle(_tmpTitle);
            final String _tmpReference;
            _tmpReference = _cursor.getString(_cursorIndexOfNamaPj);
            _item.setReference(_tmpReference);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfGroupId);
            _item.setType(_tmpType);
            final String _tmpSubject;
            _tmpSubject = _cursor.getString(_cursorIndexOfAlamatPerusahaan);
            _item.setSubject(_tmpSubject);
            final String _tmpNote1;
            _tmpNote1 = _cursor.getString(_cursorIndexOfNamaProgram);
            _item.setNote(_tmpNote1);
            final String _tmpPayer;
            _tmpPayer = _cursor.getString(_cursorIndexOfDeskripsiProgram);
            _item.setPayer(_tmpPayer);
            final String _tmpPayee;
            _tmpPayee = _cursor.getString(_cursorIndexOfUrlDoc);
            _item.setPayee(_tmpPayee);
            final String _tmpAmount;
            _tmpAmount = _cursor.getString(_cursorIndexOfUrlImg);
            _item.setAmount(_tmpAmount);
            final String _tmpPhone;
            _tmpPhone = _cursor.getString(_cursorIndexOfTelp1);
            _item.setPhone(_tmpPhone);
            final String _tmpEmail;
            _tmpEmail = _cursor.getString(_cursorIndexOfTelp2);
            _item.setEmail(_tmpEmail);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final String _tmpChannel;
            _tmpChannel = _cursor.getString(_cursorIndexOfFullname);
            _item.setChannel(_tmpChannel);
            final String _tmpReason;
            _tmpReason = _cursor.getString(_cursorIndexOfError);
            _item.setReason(_tmpReason);
            final String _tmpCode;
            _tmpCode = _cursor.getString(_cursorIndexOfJumlahProposal);
            _item.setCode(_tmpCode);
            final String _tmpAddress;
            _tmpAddress = _cursor.getString(_cursorIndexOfSelisihCreate);
            _item.setAddress(_tmpAddress);
            final String _tmpBody;
            _tmpBody = _cursor.getString(_cursorIndexOfOpenedCount);
            _item.setBody(_tmpBody);
            final String _tmpLabel;
            _tmpLabel = _cursor.getString(_cursorIndexOfVerify);
            _item.setLabel(_tmpLabel);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled RoomSQLiteQuery once the callable is garbage-collected, since the
        // LiveData may run the query many times and cannot release it after the first run.
        _statement.release();
      }
    });
  }
}
