/*
 * Keeps DeviceNotification rows in a Room table, each method wrapping one statement in a
 * transaction. The method called insert rewrites the row that has the same id. The method called
 * delete writes the row with insert-or-replace. deleteAll clears only rows whose isRemoved flag is
 * set, and queryAll maps the rows of any caller-built query. Writes and reads share __db. Each
 * write acquires a shared statement and releases it when done, so calls need no set order.
 */
package mirivik.fintech.oorth.db.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import mirivik.fintech.oorth.db.room.entity.DeviceNotification;

public final class DeviceNotificationDao_Impl implements CrowdSourcingDataSource {
  /**
   * Database every statement here is bound to. Each write opens and ends its own transaction on
   * it, so callers need no outer transaction.
   */
  private final RoomDatabase __db;

  /**
   * Insert-or-replace writer; the delete method is the one that uses it.
   */
  private final EntityInsertionAdapter<DeviceNotification> __insertionAdapterOfDeviceNotification;

  /**
   * Update-by-id writer; the insert method is the one that uses it.
   */
  private final EntityDeletionOrUpdateAdapter<DeviceNotification> __updateAdapterOfDeviceNotification;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DeviceNotificationDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceNotification = new EntityInsertionAdapter<DeviceNotification>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into SQL NULL. When id is the table's integer primary key,
        // SQLite then picks a new key: an object with id 0 gets a fresh row, while an object with
        // id 7 replaces row 7.
        return "INSERT OR REPLACE INTO `DeviceNotification` (`id`,`deviceNotificationId`,`notificationType`,`chatId`,`notificationId`,`isRemoved`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceNotification value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.deviceNotificationId);
        stmt.bindLong(3, value.notificationType);
        stmt.bindLong(4, value.chatId);
        stmt.bindLong(5, value.notificationId);
        // The table has no boolean type, so isRemoved is stored as 1 for true and 0 for false;
        // deleteAll and the reader depend on that encoding.
        final int _tmp;
        _tmp = value.isRemoved ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    new EntityDeletionOrUpdateAdapter<DeviceNotification>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `DeviceNotification` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceNotification value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfDeviceNotification = new EntityDeletionOrUpdateAdapter<DeviceNotification>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT touches only the row whose id matches. If no row has that id, nothing is
        // written and no row is created; a constraint violation throws instead.
        return "UPDATE OR ABORT `DeviceNotification` SET `id` = ?,`deviceNotificationId` = ?,`notificationType` = ?,`chatId` = ?,`notificationId` = ?,`isRemoved` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceNotification value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.deviceNotificationId);
        stmt.bindLong(3, value.notificationType);
        stmt.bindLong(4, value.chatId);
        stmt.bindLong(5, value.notificationId);
        final int _tmp;
        _tmp = value.isRemoved ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // Position 7 feeds the WHERE clause. Binding the same id that position 1 sets keeps the
        // row's key unchanged, e.g. id 12 rewrites row 12 only.
        stmt.bindLong(7, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows with isRemoved 0 survive. Only rows written with true, stored as 1, are deleted.
        final String _query = "DELETE FROM DeviceNotification WHERE isRemoved = 1";
        return _query;
      }
    };
  }

  /**
   * Fills an entity from the cursor's current row. Each column is looked up by name, so any
   * projection or column order works.
   */
  private DeviceNotification __entityCursorConverter(Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfDeviceNotificationId = cursor.getColumnIndex("deviceNotificationId");
    final int _cursorIndexOfNotificationType = cursor.getColumnIndex("notificationType");
    final int _cursorIndexOfChatId = cursor.getColumnIndex("chatId");
    final int _cursorIndexOfNotificationId = cursor.getColumnIndex("notificationId");
    final int _cursorIndexOfIsRemoved = cursor.getColumnIndex("isRemoved");
    DeviceNotification entity = new DeviceNotification();
    final int _tmpId;
    // getColumnIndex gives -1 for a column the query did not select; that field then keeps the
    // default the new entity starts with.
    if (_cursorIndexOfId != -1) {
      _tmpId = cursor.getInt(_cursorIndexOfId);
      entity.id = _tmpId;
    }
    final int _tmpDeviceNotificationId;
    if (_cursorIndexOfDeviceNotificationId != -1) {
      _tmpDeviceNotificationId = cursor.getInt(_cursorIndexOfDeviceNotificationId);
      entity.deviceNotificationId = _tmpDeviceNotificationId;
    }
    final int _tmpNotificationType;
    if (_cursorIndexOfNotificationType != -1) {
      _tmpNotificationType = cursor.getInt(_cursorIndexOfNotificationType);
      entity.notificationType = _tmpNotificationType;
    }
    final int _tmpChatId;
    if (_cursorIndexOfChatId != -1) {
      _tmpChatId = cursor.getInt(_cursorIndexOfChatId);
      entity.chatId = _tmpChatId;
    }
    final int _tmpNotificationId;
    if (_cursorIndexOfNotificationId != -1) {
      _tmpNotificationId = cursor.getInt(_cursorIndexOfNotificationId);
      entity.notificationId = _tmpNotificationId;
    }
    final boolean _tmpIsRemoved;
    // Any non-zero stored value reads as true, so 1 or 2 both give isRemoved true.
    if(_cursorIndexOfIsRemoved != -1) {
      _tmpIsRemoved = cursor.getInt(_cursorIndexOfIsRemoved) != 0;
      entity.isRemoved = _tmpIsRemoved;
    }
    return entity;
  }

  // Updates the existing row with the same id.
  @Override
  public void insert(DeviceNotification deviceNotification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If handle throws, setTransactionSuccessful is skipped and endTransaction rolls the write
      // back.
      __updateAdapterOfDeviceNotification.handle(deviceNotification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction opens and returned in finally, so it
    // goes back for reuse even when the delete throws.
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

  // Inserts or replaces the row.
  @Override
  public void delete(DeviceNotification deviceNotification) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The insert runs inside its own transaction, so a failing write leaves the table as it was.
      __insertionAdapterOfDeviceNotification.insert(deviceNotification);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<DeviceNotification> queryAll(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller owns the query object and it is not released here; only the cursor is closed, in
    // finally.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      // getCount presizes the list. A query with no rows yields an empty list, never null.
      final List<DeviceNotification> _result = new ArrayList<DeviceNotification>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceNotification _item;
        _item = __entityCursorConverter(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
