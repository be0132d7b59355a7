/*
 * Stores and reads DonationItem records in the ItemZis SQLite table through Room. The constructor
 * builds the insert adapter and the shared full-table DELETE that the write methods reuse.
 * insertAll and deleteAll each run inside a transaction on the one RoomDatabase. observeAll hands
 * back a LiveData that reruns its SELECT each time Room's invalidation tracker reports a change to
 * ItemZis. Entity getters map by position to columns whose names differ from them, so the bind
 * order and the cursor-to-setter pairing must change together.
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

import mirivik.fintech.oorth.model.DonationItem;

/**
 * Implements BannerDao over the ItemZis table, with DonationItem as the row type; every method
 * runs synchronously on the calling thread except observeAll's query, which the LiveData runs when
 * observed.
 */
public final class ItemZisDao_Impl implements BannerDao {
  /**
   * Database shared by all statements here; it supplies the transactions and the invalidation
   * tracker used by observeAll.
   */
  private final RoomDatabase database;

  /**
   * Reusable INSERT OR REPLACE statement; it is compiled once and bound afresh for each entity in
   * a batch.
   */
  private final EntityInsertionAdapter<DonationItem> insertionAdapter;

  /**
   * Pooled statement for the full-table delete; deleteAll must acquire it before use and release
   * it afterwards.
   */
  private final SharedSQLiteStatement clearStatement;

  public ItemZisDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<DonationItem>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing one on a unique key overwrites it
        // instead of failing the batch, so re-inserting the same items acts as an upsert.
        return "INSERT OR REPLACE INTO `ItemZis` (`id`,`judul`,`trargetAmount`,`user`,`pengajuan`,`status`,`targetWaktu`,`fromUserId`,`urlImgCover`,`id_post`,`jsonItemDonasi`,`is_admin`,`id_wallet`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DonationItem entity) {
        // Placeholder numbers follow the column list above: fullname goes to judul, amount to
        // trargetAmount, total to user, kategoriCaption to pengajuan, rank to status, category to
        // targetWaktu, title to fromUserId, imgUrl to urlImgCover, note to id_post and
        // detailDonasi to jsonItemDonasi.
        statement.bindLong(1, entity.getId());
        // A null String field is bound as SQL NULL instead of being passed to bindString; each
        // nullable column repeats this check.
        if (entity.getFullname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFullname());
        }
        statement.bindDouble(3, entity.getAmount());
        statement.bindLong(4, entity.getTotal());
        if (entity.getKategoriCaption() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getKategoriCaption());
        }
        statement.bindLong(6, entity.getRank());
        if (entity.getCategory() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCategory());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTitle());
        }
        if (entity.getImgUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getImgUrl());
        }
        if (entity.getNote() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getNote());
        }
        if (entity.getDetailDonasi() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getDetailDonasi());
        }
        final int _tmp;
        // The boolean is stored as an integer, true as 1 and false as 0; observeAll turns any
        // non-zero value back into true.
        _tmp = entity.isAdmin() ? 1 : 0;
        statement.bindLong(12, _tmp);
        if (entity.getIdWallet() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getIdWallet());
        }
      }
    };
    // Delete and update adapters are created but never used by this DAO.
    new EntityDeletionOrUpdateAdapter<DonationItem>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ItemZis` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DonationItem entity) {
        statement.bindLong(1, entity.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<DonationItem>(database) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint clash abort this one statement and undo its changes, rather
        // than replacing rows.
        return "UPDATE OR ABORT `ItemZis` SET `id` = ?,`judul` = ?,`trargetAmount` = ?,`user` = ?,`pengajuan` = ?,`status` = ?,`targetWaktu` = ?,`fromUserId` = ?,`urlImgCover` = ?,`id_post` = ?,`jsonItemDonasi` = ?,`is_admin` = ?,`id_wallet` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, DonationItem entity) {
        statement.bindLong(1, entity.getId());
        if (entity.getFullname() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getFullname());
        }
        statement.bindDouble(3, entity.getAmount());
        statement.bindLong(4, entity.getTotal());
        if (entity.getKategoriCaption() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getKategoriCaption());
        }
        statement.bindLong(6, entity.getRank());
        if (entity.getCategory() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getCategory());
        }
        if (entity.getTitle() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getTitle());
        }
        if (entity.getImgUrl() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getImgUrl());
        }
        if (entity.getNote() == null) {
          statement.bindNull(10);
        } else {
          statement.bindString(10, entity.getNote());
        }
        if (entity.getDetailDonasi() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getDetailDonasi());
        }
        final int _tmp;
        _tmp = entity.isAdmin() ? 1 : 0;
        statement.bindLong(12, _tmp);
        if (entity.getIdWallet() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getIdWallet());
        }
        // Parameter 14 feeds the WHERE clause, so the row is found by the entity's current id, and
        // placeholder 1 also writes that same id back.
        statement.bindLong(14, entity.getId());
      }
    };
    this.clearStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // The statement has no WHERE clause, so every row is removed, including those with id 0 or
        // below that observeAll never shows.
        final String _query = "DELETE FROM ItemZis";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<DonationItem> posts) {
    // Room check that this blocking call is not made from inside a suspending transaction, where
    // it could deadlock; it throws if it is.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(posts);
      database.setTransactionSuccessful();
    } finally {
      // In a finally block, so the transaction always ends; if insert threw,
      // setTransactionSuccessful was never reached and the batch rolls back.
      database.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    database.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and handed back in finally, so the pooled statement
    // is returned even when the delete throws.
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
  public LiveData<List<DonationItem>> observeAll() {
    // Rows with id 0 or below are left out of the result, although insertAll stores them.
    final String _sql = "SELECT * FROM ItemZis WHERE id >0";
    // Zero bind arguments, because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room reruns the callable each time ItemZis is written and the LiveData is active; false
    // means the query is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"ItemZis"}, false, new Callable<List<DonationItem>>() {
      @Override
      public List<DonationItem> call() throws Exception {
        // A fresh cursor is opened on every rerun; the same RoomSQLiteQuery is reused across
        // reruns.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up by name once per run; a missing column throws rather
          // than reading the wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "judul");
          final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "trargetAmount");
          final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "user");
          final int _cursorIndexOfKategoriCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "pengajuan");
          final int _cursorIndexOfRank = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "targetWaktu");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUserId");
          final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "urlImgCover");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "id_post");
          final int _cursorIndexOfDetailDonasi = CursorUtil.getColumnIndexOrThrow(_cursor, "jsonItemDonasi");
          final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");
          final int _cursorIndexOfIdWallet = CursorUtil.getColumnIndexOrThrow(_cursor, "id_wallet");
          // getCount sizes the list up front; for SQLite cursors it also forces the window to
          // fill.
          final List<DonationItem> _result = new ArrayList<DonationItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DonationItem _item;
            _item = new DonationItem();
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpFullname;
            _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
            _item.setFullname(_tmpFullname);
            final double _tmpAmount;
            _tmpAmount = _cursor.getDouble(_cursorIndexOfAmount);
            _item.setAmount(_tmpAmount);
            final int _tmpTotal;
            _tmpTotal = _cursor.getInt(_cursorIndexOfTotal);
            _item.setTotal(_tmpTotal);
            final String _tmpKategoriCaption;
            _tmpKategoriCaption = _cursor.getString(_cursorIndexOfKategoriCaption);
            _item.setKategoriCaption(_tmpKategoriCaption);
            final int _tmpRank;
            _tmpRank = _cursor.getInt(_cursorIndexOfRank);
            _item.setRank(_tmpRank);
            final String _tmpCategory;
            _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            _item.setCategory(_tmpCategory);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpImgUrl;
            _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
            _item.setImgUrl(_tmpImgUrl);
            final String _tmpNote;
            _tmpNote = _cursor.getString(_cursorIndexOfNote);
            _item.setNote(_tmpNote);
            final String _tmpDetailDonasi;
            _tmpDetailDonasi = _cursor.getString(_cursorIndexOfDetailDonasi);
            _item.setDetailDonasi(_tmpDetailDonasi);
            final boolean _tmpIsAdmin;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsAdmin);
            // Any non-zero stored value counts as true, e.g. 2 gives true and 0 gives false.
            _tmpIsAdmin = _tmp != 0;
            _item.setAdmin(_tmpIsAdmin);
            final String _tmpIdWallet;
            _tmpIdWallet = _cursor.getString(_cursorIndexOfIdWallet);
            _item.setIdWallet(_tmpIdWallet);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released even if a getter or setter throws partway
          // through the rows.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is handed back only when the callable is garbage-collected, since each
        // rerun of the LiveData needs it.
        _statement.release();
      }
    });
  }
}
