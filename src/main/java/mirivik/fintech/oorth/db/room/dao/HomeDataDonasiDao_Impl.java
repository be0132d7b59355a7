/*
 * Stores and reads PaymentRecord rows in the SQLite table HomeDataDonasi through Room, as the
 * implementation of FeedDao. The constructor builds, against one shared RoomDatabase, an insert
 * adapter that binds a record's 36 fields to positional parameters and a shared statement that
 * empties the table. insertAll and deleteAll each run inside their own transaction. Reads come in
 * two forms: query maps a caller-built query leniently through readEntity, and observeAll returns
 * a LiveData that re-runs a fixed SELECT whenever the table changes. Fields pair with columns by
 * position in the INSERT column list, and both read paths reuse that same pairing by column name.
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

import mirivik.fintech.oorth.model.PaymentRecord;

/**
 * The three blocking methods (insertAll, deleteAll, query) check that they are not inside a
 * suspending transaction before they touch the database. observeAll hands its query to the
 * invalidation tracker and does no work on the caller's thread.
 */
public final class HomeDataDonasiDao_Impl implements FeedDao {
    /**
     * Owns the transactions, the invalidation tracker and the compiled statements that every
     * method and adapter here uses; all of them are built against this same instance.
     */
    private final RoomDatabase database;

    /**
     * Built once and reused for every insertAll call; its insert(Iterable) acquires the compiled
     * statement, binds and executes it once per record, then releases it.
     */
    private final EntityInsertionAdapter<PaymentRecord> insertAdapter;

    /**
     * Shared compiled DELETE; each acquire must be matched by a release so that later calls can
     * reuse the same statement.
     */
    private final SharedSQLiteStatement clearStatement;

    /**
     * Only wires the adapters to the database. Each one compiles its SQL when first acquired, so
     * building this object runs no SQL.
     */
    public HomeDataDonasiDao_Impl(RoomDatabase database) {
        this.database = database;
        // The insert adapter pairs the SQL from createQuery with bind, which fills placeholders 1
        // to 36 from one record per execution.
        this.insertAdapter = new EntityInsertionAdapter<PaymentRecord>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE means a row that conflicts with an existing row on a key or
                // unique constraint replaces it instead of failing the batch. There are exactly 36
                // columns and 36 placeholders, and their order fixes the bind indices below.
                return "INSERT OR REPLACE INTO `HomeDataDonasi` (`id`,`post`,`description`,`count_donatur`,`date_start`,`date_end`,`id_donasi`,`id_post`,`likeCount`,`rePostCount`,`CommentsCount`,`rating`,`rePostId`,`imgUrl`,`target_amount`,`id_wallet`,`total_donation`,`responsible`,`komunitas`,`logourl`,`status`,`id_responsible`,`id_komunitas`,`persen`,`verify`,`username`,`status_momen`,`img_pencairan`,`img_pencairan2`,`followers_count`,`note`,`kategori_caption`,`status_like`,`total_pencairan`,`remaining_days`,`urlShareDonasi`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Indices run 1 to 36 in the order of the column list above. Inserting, removing or
            // reordering a column here without doing the same in the SQL shifts every value after
            // it into the wrong column.
            @Override
            public void bind(SupportSQLiteStatement stmt, PaymentRecord value) {
                // id is bound directly with no null branch, unlike the string fields that follow,
                // so placeholder 1 always gets a number.
                stmt.bindLong(1, value.id);
                // Each nullable string follows this pattern: a null field becomes SQL NULL through
                // bindNull, because bindString does not accept null.
                if (value.payer == null) {
                    stmt.bindNull(2);
                } else {
                    // Field payer goes to column post. The pairing is by position in the column
                    // list, not by name, and both read paths rely on the same field-to-column
                    // pairs.
                    stmt.bindString(2, value.payer);
                }
                if (value.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.description);
                }
                if (value.date == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.date);
                }
                if (value.time == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.time);
                }
                if (value.status == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.status);
                }
                if (value.type == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.type);
                }
                if (value.method == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.method);
                }
                if (value.invoice == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.invoice);
                }
                if (value.extra == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.extra);
                }
                if (value.reference == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.reference);
                }
                if (value.subtotal == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.subtotal);
                }
                if (value.bankName == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.bankName);
                }
                if (value.currency == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.currency);
                }
                if (value.signature == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.signature);
                }
                if (value.remark == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.remark);
                }
                if (value.kind == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.kind);
                }
                if (value.expiry == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.expiry);
                }
                if (value.fee == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.fee);
                }
                if (value.discount == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.discount);
                }
                if (value.token == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.token);
                }
                // total and amount are the two Long fields, stored as integers. A null is written
                // as SQL NULL so that both read paths can restore it as null rather than as a
                // number.
                if (value.total == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, value.total);
                }
                if (value.amount == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, value.amount);
                }
                if (value.sourceAccount == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.sourceAccount);
                }
                if (value.channel == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.channel);
                }
                if (value.owner == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.owner);
                }
                if (value.recipient == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.recipient);
                }
                if (value.bankCode == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.bankCode);
                }
                if (value.receiverName == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.receiverName);
                }
                if (value.note == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.note);
                }
                if (value.senderName == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.senderName);
                }
                if (value.memo == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.memo);
                }
                // The boolean is stored as 1 for true and 0 for false. Both read paths turn any
                // nonzero integer back into true, so a stored 2 also reads as true.
                final int _tmp = value.enabled ? 1 : 0;
                stmt.bindLong(33, _tmp);
                if (value.message == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.message);
                }
                if (value.receiver == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.receiver);
                }
                if (value.label == null) {
                    stmt.bindNull(36);
                } else {
                    // Index 36 is the last placeholder; label goes to column urlShareDonasi.
                    stmt.bindString(36, value.label);
                }
            }
        };
        // The delete and update adapters are created but never kept or used.
        new EntityDeletionOrUpdateAdapter<PaymentRecord>(database) {
            // Its only placeholder is the id in the WHERE clause.
            @Override
            public String createQuery() {
                // Matches by id alone, so no other field of the record affects which row is
                // removed.
                return "DELETE FROM `HomeDataDonasi` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PaymentRecord value) {
                // Binds only index 1, the id; every other field is ignored.
                stmt.bindLong(1, value.id);
            }
        };
        // Mirrors the insert's 36 columns and adds a WHERE id placeholder as index 37.
        new EntityDeletionOrUpdateAdapter<PaymentRecord>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT: a constraint conflict aborts the statement instead of replacing
                // rows. The SET list keeps the insert's column order, so indices 1 to 36 match,
                // and the WHERE id is placeholder 37.
                return "UPDATE OR ABORT `HomeDataDonasi` SET `id` = ?,`post` = ?,`description` = ?,`count_donatur` = ?,`date_start` = ?,`date_end` = ?,`id_donasi` = ?,`id_post` = ?,`likeCount` = ?,`rePostCount` = ?,`CommentsCount` = ?,`rating` = ?,`rePostId` = ?,`imgUrl` = ?,`target_amount` = ?,`id_wallet` = ?,`total_donation` = ?,`responsible` = ?,`komunitas` = ?,`logourl` = ?,`status` = ?,`id_responsible` = ?,`id_komunitas` = ?,`persen` = ?,`verify` = ?,`username` = ?,`status_momen` = ?,`img_pencairan` = ?,`img_pencairan2` = ?,`followers_count` = ?,`note` = ?,`kategori_caption` = ?,`status_like` = ?,`total_pencairan` = ?,`remaining_days` = ?,`urlShareDonasi` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PaymentRecord value) {
                // Indices 1 to 36 repeat the insert binding field for field, so any change to the
                // column order there must be copied here.
                stmt.bindLong(1, value.id);
                if (value.payer == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.payer);
                }
                if (value.description == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.description);
                }
                if (value.date == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.date);
                }
                if (value.time == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.time);
                }
                if (value.status == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.status);
                }
                if (value.type == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.type);
                }
                if (value.method == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.method);
                }
                if (value.invoice == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.invoice);
                }
                if (value.extra == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.extra);
                }
                if (value.reference == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.reference);
                }
                if (value.subtotal == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.subtotal);
                }
                if (value.bankName == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.bankName);
                }
                if (value.currency == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.currency);
                }
                if (value.signature == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.signature);
                }
                if (value.remark == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.remark);
                }
                if (value.kind == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.kind);
                }
                if (value.expiry == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.expiry);
                }
                if (value.fee == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.fee);
                }
                if (value.discount == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.discount);
                }
                if (value.token == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.token);
                }
                if (value.total == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindLong(22, value.total);
                }
                if (value.amount == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindLong(23, value.amount);
                }
                if (value.sourceAccount == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.sourceAccount);
                }
                if (value.channel == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.channel);
                }
                if (value.owner == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.owner);
                }
                if (value.recipient == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.recipient);
                }
                if (value.bankCode == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.bankCode);
                }
                if (value.receiverName == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.receiverName);
                }
                if (value.note == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.note);
                }
                if (value.senderName == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.senderName);
                }
                if (value.memo == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.memo);
                }
                final int _tmp = value.enabled ? 1 : 0;
                stmt.bindLong(33, _tmp);
                if (value.message == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.message);
                }
                if (value.receiver == null) {
                    stmt.bindNull(35);
                } else {
                    stmt.bindString(35, value.receiver);
                }
                if (value.label == null) {
                    stmt.bindNull(36);
                } else {
                    stmt.bindString(36, value.label);
                }
                // Index 37 fills the WHERE id with the same id as index 1, so the matched row
                // keeps its id while every other column is overwritten.
                stmt.bindLong(37, value.id);
            }
        };
        // Has no bind method because the DELETE has no placeholders; the statement is compiled on
        // first acquire and then reused.
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause: every row is removed, including rows with id 0 or below that
                // observeAll never shows.
                final String _query = "DELETE FROM HomeDataDonasi";
                return _query;
            }
        };
    }

    /**
     * Writes the whole list in one transaction. If any insert throws, setTransactionSuccessful is
     * skipped and endTransaction rolls back every record in the list, not just the failing one. An
     * empty list commits an empty transaction.
     */
    @Override
    public void insertAll(List<PaymentRecord> records) {
        // Room rejects this blocking call when the current thread is already inside a suspending
        // transaction.
        this.database.assertNotSuspendingTransaction();
        // The transaction must begin before the adapter runs so that all rows commit together and
        // the invalidation tracker sees a single change.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(records);
            // Reached only when every insert succeeded; without this call, endTransaction in
            // finally rolls the whole batch back.
            this.database.setTransactionSuccessful();
        } finally {
            // Runs on success and on failure alike, so the transaction is always closed; it
            // commits only if it was marked successful above.
            this.database.endTransaction();
        }
    }

    /**
     * Empties the table in its own transaction. After the commit the invalidation tracker reports
     * HomeDataDonasi as changed, so a LiveData from observeAll re-queries and emits an empty list.
     */
    @Override
    public void deleteAll() {
        // Same guard as insertAll: a blocking write is refused inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released in finally after it
        // ends, so it returns to the shared slot even when the delete throws.
        final SupportSQLiteStatement _stmt = this.clearStatement.acquire();
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, which this method discards.
            _stmt.executeUpdateDelete();
            // Marks the transaction for commit only after the delete has completed without
            // throwing.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // release sits in finally. If it were skipped, the shared statement would stay marked
            // as in use and each later acquire would compile a fresh one.
            this.clearStatement.release(_stmt);
        }
    }

    /**
     * Runs any caller-built query and maps each row through readEntity, which tolerates missing
     * columns. A query that selects only a few columns still yields PaymentRecords, with the other
     * fields left as the constructor set them. The result is a single snapshot, not tied to the
     * invalidation tracker.
     */
    @Override
    public List<PaymentRecord> query(SupportSQLiteQuery query) {
        // Refuses the call inside a suspending transaction, like the write methods.
        this.database.assertNotSuspendingTransaction();
        // false asks Room not to copy the cursor into memory first, and null passes no
        // cancellation signal. The cursor is read on the calling thread.
        Cursor _cursor = DBUtil.query(this.database, query, false, null);
        try {
            // getCount sizes the list up front; a query with no rows returns an empty list, never
            // null.
            final List<PaymentRecord> _result = new ArrayList<PaymentRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PaymentRecord _item;
                // Each row is mapped on its own. readEntity resolves the indices from the cursor's
                // column names, so the query's SELECT list decides which fields are filled.
                _item = readEntity(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closed in finally so the cursor is freed even when mapping a row throws.
            _cursor.close();
        }
    }

    /**
     * Returns a LiveData that runs the SELECT when it becomes active and again whenever the
     * HomeDataDonasi table is reported changed, for example after insertAll or deleteAll commit.
     * Each run builds a new list.
     */
    @Override
    public LiveData<List<PaymentRecord>> observeAll() {
        // id > 0 leaves out rows whose id is 0, negative or NULL. A record stored with id 0 is
        // kept in the table but never appears in this LiveData.
        final String _sql = "SELECT * FROM HomeDataDonasi WHERE id > 0";
        // Takes zero bind arguments. The statement is captured by the Callable below and reused on
        // every refresh until that Callable is finalized.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The table-name array tells the invalidation tracker which writes trigger a re-query;
        // false means the query is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"HomeDataDonasi"}, false, new Callable<List<PaymentRecord>>() {
            @Override
            public List<PaymentRecord> call() throws Exception {
                // Runs on Room's query executor, not on the caller's thread, each time the
                // LiveData refreshes.
                Cursor _cursor = DBUtil.query(HomeDataDonasiDao_Impl.this.database, _statement, false, null);
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent.
                    // readEntity instead skips a missing column, so here a schema mismatch fails
                    // the refresh rather than leaving fields at their defaults.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // Uses the same pairs as the insert bind: column post fills field payer,
                    // count_donatur fills date, and so on down to urlShareDonasi filling label.
                    final int _cursorIndexOfPayer = CursorUtil.getColumnIndexOrThrow(_cursor, "post");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "count_donatur");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "date_start");
                    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "date_end");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "id_donasi");
                    final int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "id_post");
                    final int _cursorIndexOfInvoice = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
                    final int _cursorIndexOfExtra = CursorUtil.getColumnIndexOrThrow(_cursor, "rePostCount");
                    final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "CommentsCount");
                    final int _cursorIndexOfSubtotal = CursorUtil.getColumnIndexOrThrow(_cursor, "rating");
                    final int _cursorIndexOfBankName = CursorUtil.getColumnIndexOrThrow(_cursor, "rePostId");
                    final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrl");
                    final int _cursorIndexOfSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "target_amount");
                    final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "id_wallet");
                    final int _cursorIndexOfKind = CursorUtil.getColumnIndexOrThrow(_cursor, "total_donation");
                    final int _cursorIndexOfExpiry = CursorUtil.getColumnIndexOrThrow(_cursor, "responsible");
                    final int _cursorIndexOfFee = CursorUtil.getColumnIndexOrThrow(_cursor, "komunitas");
                    final int _cursorIndexOfDiscount = CursorUtil.getColumnIndexOrThrow(_cursor, "logourl");
                    final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                    final int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "id_responsible");
                    final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "id_komunitas");
                    final int _cursorIndexOfSourceAccount = CursorUtil.getColumnIndexOrThrow(_cursor, "persen");
                    final int _cursorIndexOfChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "verify");
                    final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    final int _cursorIndexOfRecipient = CursorUtil.getColumnIndexOrThrow(_cursor, "status_momen");
                    final int _cursorIndexOfBankCode = CursorUtil.getColumnIndexOrThrow(_cursor, "img_pencairan");
                    final int _cursorIndexOfReceiverName = CursorUtil.getColumnIndexOrThrow(_cursor, "img_pencairan2");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "followers_count");
                    final int _cursorIndexOfSenderName = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
                    final int _cursorIndexOfMemo = CursorUtil.getColumnIndexOrThrow(_cursor, "kategori_caption");
                    final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "status_like");
                    final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pencairan");
                    final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "remaining_days");
                    final int _cursorIndexOfLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "urlShareDonasi");
                    // Sized from getCount; an empty table produces an empty list, which observers
                    // receive as such.
                    final List<PaymentRecord> _result = new ArrayList<PaymentRecord>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PaymentRecord _item;
                        _item = new PaymentRecord();
                        // id has no null check; the id > 0 filter means every row read here has a
                        // positive id.
                        _item.id = _cursor.getLong(_cursorIndexOfId);
                        // String fields are copied as they are; only the two Long fields and the
                        // boolean below get special handling.
                        _item.payer = _cursor.getString(_cursorIndexOfPayer);
                        _item.description = _cursor.getString(_cursorIndexOfDescription);
                        _item.date = _cursor.getString(_cursorIndexOfDate);
                        _item.time = _cursor.getString(_cursorIndexOfTime);
                        _item.status = _cursor.getString(_cursorIndexOfStatus);
                        _item.type = _cursor.getString(_cursorIndexOfType);
                        _item.method = _cursor.getString(_cursorIndexOfMethod);
                        _item.invoice = _cursor.getString(_cursorIndexOfInvoice);
                        _item.extra = _cursor.getString(_cursorIndexOfExtra);
                        _item.reference = _cursor.getString(_cursorIndexOfReference);
                        _item.subtotal = _cursor.getString(_cursorIndexOfSubtotal);
                        _item.bankName = _cursor.getString(_cursorIndexOfBankName);
                        _item.currency = _cursor.getString(_cursorIndexOfCurrency);
                        _item.signature = _cursor.getString(_cursorIndexOfSignature);
                        _item.remark = _cursor.getString(_cursorIndexOfRemark);
                        _item.kind = _cursor.getString(_cursorIndexOfKind);
                        _item.expiry = _cursor.getString(_cursorIndexOfExpiry);
                        _item.fee = _cursor.getString(_cursorIndexOfFee);
                        _item.discount = _cursor.getString(_cursorIndexOfDiscount);
                        _item.token = _cursor.getString(_cursorIndexOfToken);
                        // isNull is checked first because getLong returns a primitive and cannot
                        // yield null; without this check a stored NULL would not come back as
                        // null.
                        if (_cursor.isNull(_cursorIndexOfTotal)) {
                            _item.total = null;
                        } else {
                            _item.total = _cursor.getLong(_cursorIndexOfTotal);
                        }
                        if (_cursor.isNull(_cursorIndexOfAmount)) {
                            _item.amount = null;
                        } else {
                            _item.amount = _cursor.getLong(_cursorIndexOfAmount);
                        }
                        _item.sourceAccount = _cursor.getString(_cursorIndexOfSourceAccount);
                        _item.channel = _cursor.getString(_cursorIndexOfChannel);
                        _item.owner = _cursor.getString(_cursorIndexOfOwner);
                        _item.recipient = _cursor.getString(_cursorIndexOfRecipient);
                        _item.bankCode = _cursor.getString(_cursorIndexOfBankCode);
                        _item.receiverName = _cursor.getString(_cursorIndexOfReceiverName);
                        _item.note = _cursor.getString(_cursorIndexOfNote);
                        _item.senderName = _cursor.getString(_cursorIndexOfSenderName);
                        _item.memo = _cursor.getString(_cursorIndexOfMemo);
                        final int _tmp;
                        // Any nonzero value maps to true, matching how bind writes 1 for true and
                        // 0 for false.
                        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
                        _item.enabled = _tmp != 0;
                        _item.message = _cursor.getString(_cursorIndexOfMessage);
                        _item.receiver = _cursor.getString(_cursorIndexOfReceiver);
                        _item.label = _cursor.getString(_cursorIndexOfLabel);
                        _result.add(_item);
                    }
                    // The finished list becomes the LiveData's new value; a later change to the
                    // table produces a new list instead of altering this one.
                    return _result;
                } finally {
                    // Closed in finally so a mapping failure on one refresh does not leave the
                    // cursor open.
                    _cursor.close();
                }
            }

            // Releases the RoomSQLiteQuery back to Room's pool only when the Callable is
            // finalized, because the LiveData may re-run the same statement any number of times
            // before then.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // Columns that the cursor lacks keep the entity's default values.
    private PaymentRecord readEntity(Cursor cursor) {
        // getColumnIndex returns -1 for a name that is not in the cursor instead of throwing, and
        // each assignment below is guarded by that check.
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfPayer = cursor.getColumnIndex("post");
        final int _cursorIndexOfDescription = cursor.getColumnIndex("description");
        final int _cursorIndexOfDate = cursor.getColumnIndex("count_donatur");
        final int _cursorIndexOfTime = cursor.getColumnIndex("date_start");
        final int _cursorIndexOfStatus = cursor.getColumnIndex("date_end");
        final int _cursorIndexOfType = cursor.getColumnIndex("id_donasi");
        final int _cursorIndexOfMethod = cursor.getColumnIndex("id_post");
        final int _cursorIndexOfInvoice = cursor.getColumnIndex("likeCount");
        final int _cursorIndexOfExtra = cursor.getColumnIndex("rePostCount");
        final int _cursorIndexOfReference = cursor.getColumnIndex("CommentsCount");
        final int _cursorIndexOfSubtotal = cursor.getColumnIndex("rating");
        final int _cursorIndexOfBankName = cursor.getColumnIndex("rePostId");
        final int _cursorIndexOfCurrency = cursor.getColumnIndex("imgUrl");
        final int _cursorIndexOfSignature = cursor.getColumnIndex("target_amount");
        final int _cursorIndexOfRemark = cursor.getColumnIndex("id_wallet");
        final int _cursorIndexOfKind = cursor.getColumnIndex("total_donation");
        final int _cursorIndexOfExpiry = cursor.getColumnIndex("responsible");
        final int _cursorIndexOfFee = cursor.getColumnIndex("komunitas");
        final int _cursorIndexOfDiscount = cursor.getColumnIndex("logourl");
        final int _cursorIndexOfToken = cursor.getColumnIndex("status");
        final int _cursorIndexOfTotal = cursor.getColumnIndex("id_responsible");
        final int _cursorIndexOfAmount = cursor.getColumnIndex("id_komunitas");
        final int _cursorIndexOfSourceAccount = cursor.getColumnIndex("persen");
        final int _cursorIndexOfChannel = cursor.getColumnIndex("verify");
        final int _cursorIndexOfOwner = cursor.getColumnIndex("username");
        final int _cursorIndexOfRecipient = cursor.getColumnIndex("status_momen");
        final int _cursorIndexOfBankCode = cursor.getColumnIndex("img_pencairan");
        final int _cursorIndexOfReceiverName = cursor.getColumnIndex("img_pencairan2");
        final int _cursorIndexOfNote = cursor.getColumnIndex("followers_count");
        final int _cursorIndexOfSenderName = cursor.getColumnIndex("note");
        final int _cursorIndexOfMemo = cursor.getColumnIndex("kategori_caption");
        final int _cursorIndexOfEnabled = cursor.getColumnIndex("status_like");
        final int _cursorIndexOfMessage = cursor.getColumnIndex("total_pencairan");
        final int _cursorIndexOfReceiver = cursor.getColumnIndex("remaining_days");
        final int _cursorIndexOfLabel = cursor.getColumnIndex("urlShareDonasi");
        final PaymentRecord _item;
        _item = new PaymentRecord();
        // Worked case: for SELECT id, post FROM HomeDataDonasi only the indices for id and post
        // differ from -1, so only id and payer are set and the other 34 guards are skipped.
        if (_cursorIndexOfId != -1) {
            _item.id = cursor.getLong(_cursorIndexOfId);
        }
        if (_cursorIndexOfPayer != -1) {
            _item.payer = cursor.getString(_cursorIndexOfPayer);
        }
        if (_cursorIndexOfDescription != -1) {
            _item.description = cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursorIndexOfDate != -1) {
            _item.date = cursor.getString(_cursorIndexOfDate);
        }
        if (_cursorIndexOfTime != -1) {
            _item.time = cursor.getString(_cursorIndexOfTime);
        }
        if (_cursorIndexOfStatus != -1) {
            _item.status = cursor.getString(_cursorIndexOfStatus);
        }
        if (_cursorIndexOfType != -1) {
            _item.type = cursor.getString(_cursorIndexOfType);
        }
        if (_cursorIndexOfMethod != -1) {
            _item.method = cursor.getString(_cursorIndexOfMethod);
        }
        if (_cursorIndexOfInvoice != -1) {
            _item.invoice = cursor.getString(_cursorIndexOfInvoice);
        }
        if (_cursorIndexOfExtra != -1) {
            _item.extra = cursor.getString(_cursorIndexOfExtra);
        }
        if (_cursorIndexOfReference != -1) {
            _item.reference = cursor.getString(_cursorIndexOfReference);
        }
        if (_cursorIndexOfSubtotal != -1) {
            _item.subtotal = cursor.getString(_cursorIndexOfSubtotal);
        }
        if (_cursorIndexOfBankName != -1) {
            _item.bankName = cursor.getString(_cursorIndexOfBankName);
        }
        if (_cursorIndexOfCurrency != -1) {
            _item.currency = cursor.getString(_cursorIndexOfCurrency);
        }
        if (_cursorIndexOfSignature != -1) {
            _item.signature = cursor.getString(_cursorIndexOfSignature);
        }
        if (_cursorIndexOfRemark != -1) {
            _item.remark = cursor.getString(_cursorIndexOfRemark);
        }
        if (_cursorIndexOfKind != -1) {
            _item.kind = cursor.getString(_cursorIndexOfKind);
        }
        if (_cursorIndexOfExpiry != -1) {
            _item.expiry = cursor.getString(_cursorIndexOfExpiry);
        }
        if (_cursorIndexOfFee != -1) {
            _item.fee = cursor.getString(_cursorIndexOfFee);
        }
        if (_cursorIndexOfDiscount != -1) {
            _item.discount = cursor.getString(_cursorIndexOfDiscount);
        }
        if (_cursorIndexOfToken != -1) {
            _item.token = cursor.getString(_cursorIndexOfToken);
        }
        // A missing column and a NULL value are handled apart. A cursor without id_responsible
        // leaves total untouched, while a present NULL sets total to null explicitly.
        if (_cursorIndexOfTotal != -1) {
            if (cursor.isNull(_cursorIndexOfTotal)) {
                _item.total = null;
            } else {
                _item.total = cursor.getLong(_cursorIndexOfTotal);
            }
        }
        // Same two-level check as total: first whether id_komunitas is in the cursor, then whether
        // this row's value is NULL.
        if (_cursorIndexOfAmount != -1) {
            if (cursor.isNull(_cursorIndexOfAmount)) {
                _item.amount = null;
            } else {
                _item.amount = cursor.getLong(_cursorIndexOfAmount);
            }
        }
        if (_cursorIndexOfSourceAccount != -1) {
            _item.sourceAccount = cursor.getString(_cursorIndexOfSourceAccount);
        }
        if (_cursorIndexOfChannel != -1) {
            _item.channel = cursor.getString(_cursorIndexOfChannel);
        }
        if (_cursorIndexOfOwner != -1) {
            _item.owner = cursor.getString(_cursorIndexOfOwner);
        }
        if (_cursorIndexOfRecipient != -1) {
            _item.recipient = cursor.getString(_cursorIndexOfRecipient);
        }
        if (_cursorIndexOfBankCode != -1) {
            _item.bankCode = cursor.getString(_cursorIndexOfBankCode);
        }
        if (_cursorIndexOfReceiverName != -1) {
            _item.receiverName = cursor.getString(_cursorIndexOfReceiverName);
        }
        if (_cursorIndexOfNote != -1) {
            _item.note = cursor.getString(_cursorIndexOfNote);
        }
        if (_cursorIndexOfSenderName != -1) {
            _item.senderName = cursor.getString(_cursorIndexOfSenderName);
        }
        if (_cursorIndexOfMemo != -1) {
            _item.memo = cursor.getString(_cursorIndexOfMemo);
        }
        // A present status_like column maps 0 to false and any other integer to true; without the
        // column, enabled is not assigned.
        if (_cursorIndexOfEnabled != -1) {
            final int _tmp;
            _tmp = cursor.getInt(_cursorIndexOfEnabled);
            _item.enabled = _tmp != 0;
        }
        if (_cursorIndexOfMessage != -1) {
            _item.message = cursor.getString(_cursorIndexOfMessage);
        }
        if (_cursorIndexOfReceiver != -1) {
            _item.receiver = cursor.getString(_cursorIndexOfReceiver);
        }
        if (_cursorIndexOfLabel != -1) {
            _item.label = cursor.getString(_cursorIndexOfLabel);
        }
        // Returns a new record for each call and never moves the cursor, so the caller alone
        // controls iteration and closing.
        return _item;
    }
}
