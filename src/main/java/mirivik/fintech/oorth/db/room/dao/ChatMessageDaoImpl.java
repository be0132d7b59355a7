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

import mirivik.fintech.oorth.db.room.entity.ChatMessage;

/**
 * Room-style DAO for the ChatMessage table. Every write method acquires its statement or adapter
 * work, runs it inside the db calls, and releases pooled statements in finally blocks.
 */
public final class ChatMessageDaoImpl implements RecordDao {
    /**
     * This database is shared by every adapter and statement built in the constructor, and by the
     * LiveData query in c.
     */
    private final RoomDatabase db;

    /**
     * Insert adapter. Its SQL uses INSERT OR REPLACE, so a row that clashes on a unique key is
     * replaced whole rather than making the write fail.
     */
    private final EntityInsertionAdapter<ChatMessage> insertionAdapter;

    /**
     * Delete adapter. Rows are matched on `id` alone, so the other fields of the passed messages
     * play no part.
     */
    private final EntityDeletionOrUpdateAdapter<ChatMessage> deletionAdapter;

    /**
     * Update adapter. Rows are matched on `id` and every column is rewritten from the entity.
     */
    private final EntityDeletionOrUpdateAdapter<ChatMessage> updateAdapter;

    private final SharedSQLiteStatement clearAllStatement;

    private final SharedSQLiteStatement deleteByIdStatement;

    private final SharedSQLiteStatement updateByTempIdStatement;

    private final SharedSQLiteStatement setIsReadByTempIdStatement;

    private final SharedSQLiteStatement setIsReadByIdStatement;

    private final SharedSQLiteStatement setIsReadByChatIdStatement;

    private final SharedSQLiteStatement setShowPageByChatIdStatement;

    private final SharedSQLiteStatement setShowPageOfLatestStatement;

    /**
     * Every statement is built here once and then reused. The SharedSQLiteStatement instances hand
     * out one compiled statement at a time and take it back on release.
     */
    public ChatMessageDaoImpl(final RoomDatabase __db) {
        this.db = __db;
        this.insertionAdapter = new EntityInsertionAdapter<ChatMessage>(__db) {
            @Override
            public String d() {
                // The 66 column names and the 66 placeholders must stay in the same order as the
                // bind calls below. Adding a column means changing the list, the placeholder count
                // and the binds together.
                return "INSERT OR REPLACE INTO `ChatMessage` (`id`,`fromUserId`,`fromUserState`,`fromUserVerify`,`createAt`,`listId`,`fromUserId_lastView`,`toUserId_lastView`,`is_read`,`videoUrl`,`fromUserUsername`,`lisfromUserFullnametId`,`fromUserPhotoUrl`,`message`,`imgUrl`,`imgUrlReply`,`timeAgo`,`date`,`chatId`,`replyTo`,`forwardFrom`,`sellPrice`,`replyToMessage`,`forwardToAuthor`,`replyToAuthor`,`forwardMessage`,`fileUrl`,`caption_file`,`linkTitle`,`linkDescription`,`linkImageUrl`,`replyVideoUrl`,`replyFileUrl`,`replyFileCaption`,`replyfileSize`,`fileSize`,`tempId`,`sellPostId`,`sellTitle`,`sellImgUrl`,`urlPreviewLink`,`urlPreviewTitle`,`urlPreviewDescription`,`urlPreviewDomain`,`urlPreviewImage`,`autoSend`,`showPage`,`removeAt`,`useBackground`,`localVideoUrl`,`localImageUrl`,`localDocUrl`,`deliveryState`,`profileId`,`toUserId`,`uploadPercent`,`serviceStartId`,`isPing`,`isSticker`,`isLocation`,`latitude`,`longitude`,`urlpreviewMap`,`isContact`,`contactName`,`contactNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds positions 1 to 66 in the column order of the INSERT above. A shift in any one
            // index writes values into the wrong columns without any error.
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
                // Position 1 is `id`. The delete and update adapters bind the same getter as their
                // key, so all three agree on what identifies a row.
                stmt.bindLong(1, value.u());
                stmt.bindLong(2, value.o());
                stmt.bindLong(3, value.r());
                stmt.bindLong(4, value.t());
                stmt.bindLong(5, value.f());
                stmt.bindLong(6, value.E());
                stmt.bindLong(7, value.p());
                stmt.bindLong(8, value.b0());
                stmt.bindLong(9, value.z());
                // String columns are bound as SQL NULL when the getter returns null. bindString
                // does not accept null, so this check cannot be dropped.
                if (value.j0() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.j0());
                }
                if (value.s() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.s());
                }
                if (value.n() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.n());
                }
                if (value.q() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.q());
                }
                if (value.J() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.J());
                }
                if (value.v() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.v());
                }
                if (value.w() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.w());
                }
                if (value.Z() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.Z());
                }
                if (value.g() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.g());
                }
                stmt.bindLong(19, value.c());
                stmt.bindLong(20, value.O());
                stmt.bindLong(21, value.k());
                stmt.bindLong(22, value.V());
                if (value.Q() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.Q());
                }
                if (value.m() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.m());
                }
                if (value.P() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.P());
                }
                if (value.l() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.l());
                }
                if (value.j() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.j());
                }
                if (value.b() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.b());
                }
                if (value.D() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.D());
                }
                if (value.B() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.B());
                }
                if (value.C() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.C());
                }
                if (value.R() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.R());
                }
                if (value.N() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.N());
                }
                if (value.M() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.M());
                }
                stmt.bindLong(35, value.S());
                stmt.bindLong(36, value.i());
                stmt.bindLong(37, value.Y());
                stmt.bindLong(38, value.U());
                if (value.W() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.W());
                }
                if (value.T() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.T());
                }
                if (value.g0() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.g0());
                }
                if (value.i0() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.i0());
                }
                if (value.d0() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.d0());
                }
                if (value.e0() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.e0());
                }
                if (value.f0() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.f0());
                }
                // Booleans are stored as 1 or 0. The readers turn any non-zero value back into
                // true, so a stored 2 would also read as true.
                final int _tmp;
                _tmp = value.k0() ? 1 : 0;
                stmt.bindLong(46, _tmp);
                final int _tmp_2;
                _tmp_2 = value.n0() ? 1 : 0;
                stmt.bindLong(47, _tmp_2);
                stmt.bindLong(48, value.L());
                final int _tmp_3;
                _tmp_3 = value.o0() ? 1 : 0;
                stmt.bindLong(49, _tmp_3);
                if (value.H() == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindString(50, value.H());
                }
                if (value.G() == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.G());
                }
                if (value.F() == null) {
                    stmt.bindNull(52);
                } else {
                    stmt.bindString(52, value.F());
                }
                stmt.bindLong(53, value.h());
                stmt.bindLong(54, value.K());
                stmt.bindLong(55, value.a0());
                stmt.bindLong(56, value.c0());
                stmt.bindLong(57, value.X());
                stmt.bindLong(58, value.x());
                stmt.bindLong(59, value.y());
                final int _tmp_4;
                _tmp_4 = value.m0() ? 1 : 0;
                stmt.bindLong(60, _tmp_4);
                // Positions 61 and 62 are `latitude` and `longitude`. They are the only REAL
                // columns and are bound with bindDouble.
                stmt.bindDouble(61, value.A());
                stmt.bindDouble(62, value.I());
                if (value.h0() == null) {
                    stmt.bindNull(63);
                } else {
                    stmt.bindString(63, value.h0());
                }
                // Position 64 is `isContact`, bound as 1 or 0. Positions 65 and 66 are
                // `contactName` and `contactNumber`.
                final int _tmp_5;
                _tmp_5 = value.l0() ? 1 : 0;
                stmt.bindLong(64, _tmp_5);
                if (value.d() == null) {
                    stmt.bindNull(65);
                } else {
                    stmt.bindString(65, value.d());
                }
                if (value.e() == null) {
                    stmt.bindNull(66);
                } else {
                    stmt.bindString(66, value.e());
                }
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ChatMessage>(__db) {
            @Override
            public String d() {
                // Deletes by `id` only. A message whose id matches no row removes nothing and
                // raises no error.
                return "DELETE FROM `ChatMessage` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
                // Only the key is bound, at the single placeholder.
                stmt.bindLong(1, value.u());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChatMessage>(__db) {
            @Override
            public String d() {
                // The SQL has 67 placeholders: 66 in the SET list, then the `id` in the WHERE
                // clause. UPDATE OR ABORT means a constraint clash aborts the statement and
                // throws.
                return "UPDATE OR ABORT `ChatMessage` SET `id` = ?,`fromUserId` = ?,`fromUserState` = ?,`fromUserVerify` = ?,`createAt` = ?,`listId` = ?,`fromUserId_lastView` = ?,`toUserId_lastView` = ?,`is_read` = ?,`videoUrl` = ?,`fromUserUsername` = ?,`lisfromUserFullnametId` = ?,`fromUserPhotoUrl` = ?,`message` = ?,`imgUrl` = ?,`imgUrlReply` = ?,`timeAgo` = ?,`date` = ?,`chatId` = ?,`replyTo` = ?,`forwardFrom` = ?,`sellPrice` = ?,`replyToMessage` = ?,`forwardToAuthor` = ?,`replyToAuthor` = ?,`forwardMessage` = ?,`fileUrl` = ?,`caption_file` = ?,`linkTitle` = ?,`linkDescription` = ?,`linkImageUrl` = ?,`replyVideoUrl` = ?,`replyFileUrl` = ?,`replyFileCaption` = ?,`replyfileSize` = ?,`fileSize` = ?,`tempId` = ?,`sellPostId` = ?,`sellTitle` = ?,`sellImgUrl` = ?,`urlPreviewLink` = ?,`urlPreviewTitle` = ?,`urlPreviewDescription` = ?,`urlPreviewDomain` = ?,`urlPreviewImage` = ?,`autoSend` = ?,`showPage` = ?,`removeAt` = ?,`useBackground` = ?,`localVideoUrl` = ?,`localImageUrl` = ?,`localDocUrl` = ?,`deliveryState` = ?,`profileId` = ?,`toUserId` = ?,`uploadPercent` = ?,`serviceStartId` = ?,`isPing` = ?,`isSticker` = ?,`isLocation` = ?,`latitude` = ?,`longitude` = ?,`urlpreviewMap` = ?,`isContact` = ?,`contactName` = ?,`contactNumber` = ? WHERE `id` = ?";
            }

            // Positions 1 to 66 mirror the insert binds exactly. Any change to one bind method has
            // to be copied to the other.
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
                // `id` is set from the same getter used in the WHERE clause, so the row keeps its
                // key. Moving a row to a new id needs updateByTempIdStatement.
                stmt.bindLong(1, value.u());
                stmt.bindLong(2, value.o());
                stmt.bindLong(3, value.r());
                stmt.bindLong(4, value.t());
                stmt.bindLong(5, value.f());
                stmt.bindLong(6, value.E());
                stmt.bindLong(7, value.p());
                stmt.bindLong(8, value.b0());
                stmt.bindLong(9, value.z());
                if (value.j0() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.j0());
                }
                if (value.s() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.s());
                }
                if (value.n() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.n());
                }
                if (value.q() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.q());
                }
                if (value.J() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.J());
                }
                if (value.v() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.v());
                }
                if (value.w() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.w());
                }
                if (value.Z() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.Z());
                }
                if (value.g() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.g());
                }
                stmt.bindLong(19, value.c());
                stmt.bindLong(20, value.O());
                stmt.bindLong(21, value.k());
                stmt.bindLong(22, value.V());
                if (value.Q() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.Q());
                }
                if (value.m() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.m());
                }
                if (value.P() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.P());
                }
                if (value.l() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.l());
                }
                if (value.j() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.j());
                }
                if (value.b() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.b());
                }
                if (value.D() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.D());
                }
                if (value.B() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.B());
                }
                if (value.C() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.C());
                }
                if (value.R() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.R());
                }
                if (value.N() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.N());
                }
                if (value.M() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.M());
                }
                stmt.bindLong(35, value.S());
                stmt.bindLong(36, value.i());
                stmt.bindLong(37, value.Y());
                stmt.bindLong(38, value.U());
                if (value.W() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.W());
                }
                if (value.T() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.T());
                }
                if (value.g0() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.g0());
                }
                if (value.i0() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.i0());
                }
                if (value.d0() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.d0());
                }
                if (value.e0() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.e0());
                }
                if (value.f0() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.f0());
                }
                final int _tmp;
                _tmp = value.k0() ? 1 : 0;
                stmt.bindLong(46, _tmp);
                final int _tmp_2;
                _tmp_2 = value.n0() ? 1 : 0;
                stmt.bindLong(47, _tmp_2);
                stmt.bindLong(48, value.L());
                final int _tmp_3;
                _tmp_3 = value.o0() ? 1 : 0;
                stmt.bindLong(49, _tmp_3);
                if (value.H() == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindString(50, value.H());
                }
                if (value.G() == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.G());
                }
                if (value.F() == null) {
                    stmt.bindNull(52);
                } else {
                    stmt.bindString(52, value.F());
                }
                stmt.bindLong(53, value.h());
                stmt.bindLong(54, value.K());
                stmt.bindLong(55, value.a0());
                stmt.bindLong(56, value.c0());
                stmt.bindLong(57, value.X());
                stmt.bindLong(58, value.x());
                stmt.bindLong(59, value.y());
                final int _tmp_4;
                _tmp_4 = value.m0() ? 1 : 0;
                stmt.bindLong(60, _tmp_4);
                stmt.bindDouble(61, value.A());
                stmt.bindDouble(62, value.I());
                if (value.h0() == null) {
                    stmt.bindNull(63);
                } else {
                    stmt.bindString(63, value.h0());
                }
                final int _tmp_5;
                _tmp_5 = value.l0() ? 1 : 0;
                stmt.bindLong(64, _tmp_5);
                if (value.d() == null) {
                    stmt.bindNull(65);
                } else {
                    stmt.bindString(65, value.d());
                }
                if (value.e() == null) {
                    stmt.bindNull(66);
                } else {
                    stmt.bindString(66, value.e());
                }
                // Position 67 is the WHERE `id`. It must stay last, after all the SET values.
                stmt.bindLong(67, value.u());
            }
        };
        this.clearAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String d() {
                // Removes every row in the table with no condition.
                return "DELETE FROM ChatMessage";
            }
        };
        // Created but not kept; no method here runs it.
        new SharedSQLiteStatement(__db) {
            @Override
            public String d() {
                return "DELETE FROM ChatMessage WHERE tempId=?";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String d() {
                // Single-row delete used by j(id).
                return "DELETE FROM ChatMessage WHERE id=?";
            }
        };
        this.updateByTempIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String d() {
                // This is the statement that changes a row's `id`. It finds the row by `tempId`,
                // so any row sharing that tempId gets the same new id.
                return "UPDATE ChatMessage set id=?, is_read=?, urlPreviewLink=?, createAt=? WHERE tempId=?";
            }
        };
        this.setIsReadByTempIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String d() {
                // Sets the read flag on rows matched by `tempId`, used by n.
                return "UPDATE ChatMessage SET is_read=? WHERE tempId=?";
            }
        };
        this.setIsReadByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String d() {
                // Sets the read flag on rows matched by `id`, used by o.
                return "UPDATE ChatMessage SET is_read=? WHERE id=?";
            }
        };
        // Created but not kept; no method here runs it.
        new SharedSQLiteStatement(__db) {
            @Override
            public String d() {
                return "UPDATE ChatMessage SET is_read=? WHERE chatId=?";
            }
        };
        this.setIsReadByChatIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String d() {
                // Only rows whose current `is_read` equals the third argument are changed. For
                // example, k(1, 7, 0) sets 1 only on chat 7's rows that hold 0, and rows with any
                // other value keep it.
                return "UPDATE ChatMessage SET is_read=? WHERE chatId=? AND is_read=?";
            }
        };
        this.setShowPageByChatIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String d() {
                // Sets `showPage` on every row of the chat, regardless of age.
                return "UPDATE ChatMessage SET showPage=? WHERE chatId=?";
            }
        };
        this.setShowPageOfLatestStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String d() {
                // Sets `showPage` on at most the 20 newest rows of the chat by `createAt`. With 25
                // messages the 5 oldest keep their old value. Rows that tie on `createAt` at the
                // 20th place are picked in no fixed order.
                return "UPDATE ChatMessage SET showPage=? WHERE id IN(SELECT id FROM ChatMessage WHERE chatId=? ORDER BY createAt DESC LIMIT 20 OFFSET 0)";
            }
        };
    }

    /**
     * Inserts the whole list in one pass through the insert adapter, so rows with clashing keys
     * replace the stored ones. An empty list writes nothing.
     */
    @Override
    public void a(final List<ChatMessage> messages) {
        this.db.b();
        this.db.c();
        try {
            this.insertionAdapter.h(messages);
            // Reached only if every insert succeeded. On an exception this call is skipped and the
            // finally block still runs.
            this.db.t();
        } finally {
            this.db.g();
        }
    }

    /**
     * Empties the ChatMessage table.
     */
    @Override
    public void b() {
        this.db.b();
        // The shared statement is taken before the try block and handed back in finally, so it
        // returns to the pool even when the delete throws.
        final SupportSQLiteStatement _stmt = this.clearAllStatement.a();
        this.db.c();
        try {
            _stmt.executeUpdateDelete();
            this.db.t();
        } finally {
            this.db.g();
            this.clearAllStatement.release(_stmt);
        }
    }

    /**
     * Runs a caller-supplied query as LiveData. The query is re-run whenever Room reports the
     * ChatMessage table as changed, and the `false` argument means it is not run inside a
     * transaction.
     */
    @Override
    public LiveData<List<ChatMessage>> c(final SupportSQLiteQuery query) {
        // Only "ChatMessage" is observed. A query that joins other tables will not refresh when
        // only those tables change.
        return this.db.i().createLiveData(new String[]{"ChatMessage"}, false, new Callable<List<ChatMessage>>() {
            @Override
            public List<ChatMessage> call() throws Exception {
                // The query comes from the caller, so its column set is unknown here. That is why
                // rows go through entityFromCursor, which tolerates missing columns.
                final Cursor _cursor = DBUtil.query(ChatMessageDaoImpl.this.db, query, false, null);
                try {
                    // The list is sized from the cursor count, so an empty result gives an empty
                    // list, never null.
                    final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ChatMessage _item;
                        _item = ChatMessageDaoImpl.this.entityFromCursor(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is released even if mapping a row throws.
                    _cursor.close();
                }
            }
        });
    }

    // Columns absent from the cursor are skipped, leaving the entity's defaults.
    private ChatMessage entityFromCursor(Cursor _cursor){
        // getColumnIndex returns -1 for a column the query did not select. Every block below tests
        // for that before reading.
        final int _cursorIndexOfId = _cursor.getColumnIndex("id");
        final int _cursorIndexOfFromUserId = _cursor.getColumnIndex("fromUserId");
        final int _cursorIndexOfFromUserState = _cursor.getColumnIndex("fromUserState");
        final int _cursorIndexOfFromUserVerify = _cursor.getColumnIndex("fromUserVerify");
        final int _cursorIndexOfCreateAt = _cursor.getColumnIndex("createAt");
        final int _cursorIndexOfListId = _cursor.getColumnIndex("listId");
        final int _cursorIndexOfFromUserIdLastView = _cursor.getColumnIndex("fromUserId_lastView");
        final int _cursorIndexOfToUserIdLastView = _cursor.getColumnIndex("toUserId_lastView");
        final int _cursorIndexOfIsRead = _cursor.getColumnIndex("is_read");
        final int _cursorIndexOfVideoUrl = _cursor.getColumnIndex("videoUrl");
        final int _cursorIndexOfFromUserUsername = _cursor.getColumnIndex("fromUserUsername");
        final int _cursorIndexOfLisfromUserFullnametId = _cursor.getColumnIndex("lisfromUserFullnametId");
        final int _cursorIndexOfFromUserPhotoUrl = _cursor.getColumnIndex("fromUserPhotoUrl");
        final int _cursorIndexOfMessage = _cursor.getColumnIndex("message");
        final int _cursorIndexOfImgUrl = _cursor.getColumnIndex("imgUrl");
        final int _cursorIndexOfImgUrlReply = _cursor.getColumnIndex("imgUrlReply");
        final int _cursorIndexOfTimeAgo = _cursor.getColumnIndex("timeAgo");
        final int _cursorIndexOfDate = _cursor.getColumnIndex("date");
        final int _cursorIndexOfChatId = _cursor.getColumnIndex("chatId");
        final int _cursorIndexOfReplyTo = _cursor.getColumnIndex("replyTo");
        final int _cursorIndexOfForwardFrom = _cursor.getColumnIndex("forwardFrom");
        final int _cursorIndexOfSellPrice = _cursor.getColumnIndex("sellPrice");
        final int _cursorIndexOfReplyToMessage = _cursor.getColumnIndex("replyToMessage");
        final int _cursorIndexOfForwardToAuthor = _cursor.getColumnIndex("forwardToAuthor");
        final int _cursorIndexOfReplyToAuthor = _cursor.getColumnIndex("replyToAuthor");
        final int _cursorIndexOfForwardMessage = _cursor.getColumnIndex("forwardMessage");
        final int _cursorIndexOfFileUrl = _cursor.getColumnIndex("fileUrl");
        final int _cursorIndexOfCaptionFile = _cursor.getColumnIndex("caption_file");
        final int _cursorIndexOfLinkTitle = _cursor.getColumnIndex("linkTitle");
        final int _cursorIndexOfLinkDescription = _cursor.getColumnIndex("linkDescription");
        final int _cursorIndexOfLinkImageUrl = _cursor.getColumnIndex("linkImageUrl");
        final int _cursorIndexOfReplyVideoUrl = _cursor.getColumnIndex("replyVideoUrl");
        final int _cursorIndexOfReplyFileUrl = _cursor.getColumnIndex("replyFileUrl");
        final int _cursorIndexOfReplyFileCaption = _cursor.getColumnIndex("replyFileCaption");
        final int _cursorIndexOfReplyfileSize = _cursor.getColumnIndex("replyfileSize");
        final int _cursorIndexOfFileSize = _cursor.getColumnIndex("fileSize");
        final int _cursorIndexOfTempId = _cursor.getColumnIndex("tempId");
        final int _cursorIndexOfSellPostId = _cursor.getColumnIndex("sellPostId");
        final int _cursorIndexOfSellTitle = _cursor.getColumnIndex("sellTitle");
        final int _cursorIndexOfSellImgUrl = _cursor.getColumnIndex("sellImgUrl");
        final int _cursorIndexOfUrlPreviewLink = _cursor.getColumnIndex("urlPreviewLink");
        final int _cursorIndexOfUrlPreviewTitle = _cursor.getColumnIndex("urlPreviewTitle");
        final int _cursorIndexOfUrlPreviewDescription = _cursor.getColumnIndex("urlPreviewDescription");
        final int _cursorIndexOfUrlPreviewDomain = _cursor.getColumnIndex("urlPreviewDomain");
        final int _cursorIndexOfUrlPreviewImage = _cursor.getColumnIndex("urlPreviewImage");
        final int _cursorIndexOfAutoSend = _cursor.getColumnIndex("autoSend");
        final int _cursorIndexOfShowPage = _cursor.getColumnIndex("showPage");
        final int _cursorIndexOfRemoveAt = _cursor.getColumnIndex("removeAt");
        final int _cursorIndexOfUseBackground = _cursor.getColumnIndex("useBackground");
        final int _cursorIndexOfLocalVideoUrl = _cursor.getColumnIndex("localVideoUrl");
        final int _cursorIndexOfLocalImageUrl = _cursor.getColumnIndex("localImageUrl");
        final int _cursorIndexOfLocalDocUrl = _cursor.getColumnIndex("localDocUrl");
        final int _cursorIndexOfDeliveryState = _cursor.getColumnIndex("deliveryState");
        final int _cursorIndexOfProfileId = _cursor.getColumnIndex("profileId");
        final int _cursorIndexOfToUserId = _cursor.getColumnIndex("toUserId");
        final int _cursorIndexOfUpdloadPercent = _cursor.getColumnIndex("uploadPercent");
        final int _cursorIndexOfServiceStartId = _cursor.getColumnIndex("serviceStartId");
        final int _cursorIndexOfIsPing = _cursor.getColumnIndex("isPing");
        final int _cursorIndexOfIsSticker = _cursor.getColumnIndex("isSticker");
        final int _cursorIndexOfIsLocation = _cursor.getColumnIndex("isLocation");
        final int _cursorIndexOfLatitude = _cursor.getColumnIndex("latitude");
        final int _cursorIndexOfLongitude = _cursor.getColumnIndex("longitude");
        final int _cursorIndexOfUrlpreviewMap = _cursor.getColumnIndex("urlpreviewMap");
        final int _cursorIndexOfIsContact = _cursor.getColumnIndex("isContact");
        final int _cursorIndexOfContactName = _cursor.getColumnIndex("contactName");
        final int _cursorIndexOfContactNumber = _cursor.getColumnIndex("contactNumber");
        final ChatMessage _item;
        _item = new ChatMessage();
        // A column that is present but NULL reads as 0 here and in the other numeric reads, not as
        // a missing value.
        if (_cursorIndexOfId != -1) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.L0(_tmpId);;
        }
        if (_cursorIndexOfFromUserId != -1) {
            final long _tmpFromUserId;
            _tmpFromUserId = _cursor.getLong(_cursorIndexOfFromUserId);
            _item.F0(_tmpFromUserId);;
        }
        if (_cursorIndexOfFromUserState != -1) {
            final int _tmpFromUserState;
            _tmpFromUserState = _cursor.getInt(_cursorIndexOfFromUserState);
            _item.I0(_tmpFromUserState);;
        }
        if (_cursorIndexOfFromUserVerify != -1) {
            final int _tmpFromUserVerify;
            _tmpFromUserVerify = _cursor.getInt(_cursorIndexOfFromUserVerify);
            _item.K0(_tmpFromUserVerify);;
        }
        if (_cursorIndexOfCreateAt != -1) {
            final long _tmpCreateAt;
            _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
            _item.v0(_tmpCreateAt);;
        }
        if (_cursorIndexOfListId != -1) {
            final int _tmpListId;
            _tmpListId = _cursor.getInt(_cursorIndexOfListId);
            _item.V0(_tmpListId);;
        }
        if (_cursorIndexOfFromUserIdLastView != -1) {
            final int _tmpFromUserIdLastView;
            _tmpFromUserIdLastView = _cursor.getInt(_cursorIndexOfFromUserIdLastView);
            _item.G0(_tmpFromUserIdLastView);;
        }
        if (_cursorIndexOfToUserIdLastView != -1) {
            final int _tmpToUserIdLastView;
            _tmpToUserIdLastView = _cursor.getInt(_cursorIndexOfToUserIdLastView);
            _item.v1(_tmpToUserIdLastView);;
        }
        if (_cursorIndexOfIsRead != -1) {
            final int _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
            _item.Q0(_tmpIsRead);;
        }
        // getString returns null for a NULL cell, so string fields can come back null.
        if (_cursorIndexOfVideoUrl != -1) {
            final String _tmpVideoUrl;
            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            _item.E1(_tmpVideoUrl);;
        }
        if (_cursorIndexOfFromUserUsername != -1) {
            final String _tmpFromUserUsername;
            _tmpFromUserUsername = _cursor.getString(_cursorIndexOfFromUserUsername);
            _item.J0(_tmpFromUserUsername);;
        }
        if (_cursorIndexOfLisfromUserFullnametId != -1) {
            final String _tmpLisfromUserFullnametId;
            _tmpLisfromUserFullnametId = _cursor.getString(_cursorIndexOfLisfromUserFullnametId);
            _item.E0(_tmpLisfromUserFullnametId);;
        }
        if (_cursorIndexOfFromUserPhotoUrl != -1) {
            final String _tmpFromUserPhotoUrl;
            _tmpFromUserPhotoUrl = _cursor.getString(_cursorIndexOfFromUserPhotoUrl);
            _item.H0(_tmpFromUserPhotoUrl);;
        }
        if (_cursorIndexOfMessage != -1) {
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item.b1(_tmpMessage);;
        }
        if (_cursorIndexOfImgUrl != -1) {
            final String _tmpImgUrl;
            _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
            _item.M0(_tmpImgUrl);;
        }
        if (_cursorIndexOfImgUrlReply != -1) {
            final String _tmpImgUrlReply;
            _tmpImgUrlReply = _cursor.getString(_cursorIndexOfImgUrlReply);
            _item.N0(_tmpImgUrlReply);;
        }
        if (_cursorIndexOfTimeAgo != -1) {
            final String _tmpTimeAgo;
            _tmpTimeAgo = _cursor.getString(_cursorIndexOfTimeAgo);
            _item.t1(_tmpTimeAgo);;
        }
        if (_cursorIndexOfDate != -1) {
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.x0(_tmpDate);;
        }
        if (_cursorIndexOfChatId != -1) {
            final int _tmpChatId;
            _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            _item.r0(_tmpChatId);;
        }
        if (_cursorIndexOfReplyTo != -1) {
            final long _tmpReplyTo;
            _tmpReplyTo = _cursor.getLong(_cursorIndexOfReplyTo);
            _item.g1(_tmpReplyTo);;
        }
        if (_cursorIndexOfForwardFrom != -1) {
            final int _tmpForwardFrom;
            _tmpForwardFrom = _cursor.getInt(_cursorIndexOfForwardFrom);
            _item.B0(_tmpForwardFrom);;
        }
        if (_cursorIndexOfSellPrice != -1) {
            final int _tmpSellPrice;
            _tmpSellPrice = _cursor.getInt(_cursorIndexOfSellPrice);
            _item.o1(_tmpSellPrice);;
        }
        if (_cursorIndexOfReplyToMessage != -1) {
            final String _tmpReplyToMessage;
            _tmpReplyToMessage = _cursor.getString(_cursorIndexOfReplyToMessage);
            _item.i1(_tmpReplyToMessage);;
        }
        if (_cursorIndexOfForwardToAuthor != -1) {
            final String _tmpForwardToAuthor;
            _tmpForwardToAuthor = _cursor.getString(_cursorIndexOfForwardToAuthor);
            _item.D0(_tmpForwardToAuthor);;
        }
        if (_cursorIndexOfReplyToAuthor != -1) {
            final String _tmpReplyToAuthor;
            _tmpReplyToAuthor = _cursor.getString(_cursorIndexOfReplyToAuthor);
            _item.h1(_tmpReplyToAuthor);;
        }
        if (_cursorIndexOfForwardMessage != -1) {
            final String _tmpForwardMessage;
            _tmpForwardMessage = _cursor.getString(_cursorIndexOfForwardMessage);
            _item.C0(_tmpForwardMessage);;
        }
        if (_cursorIndexOfFileUrl != -1) {
            final String _tmpFileUrl;
            _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
            _item.A0(_tmpFileUrl);;
        }
        if (_cursorIndexOfCaptionFile != -1) {
            final String _tmpCaptionFile;
            _tmpCaptionFile = _cursor.getString(_cursorIndexOfCaptionFile);
            _item.q0(_tmpCaptionFile);;
        }
        if (_cursorIndexOfLinkTitle != -1) {
            final String _tmpLinkTitle;
            _tmpLinkTitle = _cursor.getString(_cursorIndexOfLinkTitle);
            _item.U0(_tmpLinkTitle);;
        }
        if (_cursorIndexOfLinkDescription != -1) {
            final String _tmpLinkDescription;
            _tmpLinkDescription = _cursor.getString(_cursorIndexOfLinkDescription);
            _item.S0(_tmpLinkDescription);;
        }
        if (_cursorIndexOfLinkImageUrl != -1) {
            final String _tmpLinkImageUrl;
            _tmpLinkImageUrl = _cursor.getString(_cursorIndexOfLinkImageUrl);
            _item.T0(_tmpLinkImageUrl);;
        }
        if (_cursorIndexOfReplyVideoUrl != -1) {
            final String _tmpReplyVideoUrl;
            _tmpReplyVideoUrl = _cursor.getString(_cursorIndexOfReplyVideoUrl);
            _item.j1(_tmpReplyVideoUrl);;
        }
        if (_cursorIndexOfReplyFileUrl != -1) {
            final String _tmpReplyFileUrl;
            _tmpReplyFileUrl = _cursor.getString(_cursorIndexOfReplyFileUrl);
            _item.f1(_tmpReplyFileUrl);;
        }
        if (_cursorIndexOfReplyFileCaption != -1) {
            final String _tmpReplyFileCaption;
            _tmpReplyFileCaption = _cursor.getString(_cursorIndexOfReplyFileCaption);
            _item.e1(_tmpReplyFileCaption);;
        }
        if (_cursorIndexOfReplyfileSize != -1) {
            final long _tmpReplyfileSize;
            _tmpReplyfileSize = _cursor.getLong(_cursorIndexOfReplyfileSize);
            _item.k1(_tmpReplyfileSize);;
        }
        if (_cursorIndexOfFileSize != -1) {
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _item.z0(_tmpFileSize);;
        }
        if (_cursorIndexOfTempId != -1) {
            final long _tmpTempId;
            _tmpTempId = _cursor.getLong(_cursorIndexOfTempId);
            _item.s1(_tmpTempId);;
        }
        if (_cursorIndexOfSellPostId != -1) {
            final long _tmpSellPostId;
            _tmpSellPostId = _cursor.getLong(_cursorIndexOfSellPostId);
            _item.n1(_tmpSellPostId);;
        }
        if (_cursorIndexOfSellTitle != -1) {
            final String _tmpSellTitle;
            _tmpSellTitle = _cursor.getString(_cursorIndexOfSellTitle);
            _item.p1(_tmpSellTitle);;
        }
        if (_cursorIndexOfSellImgUrl != -1) {
            final String _tmpSellImgUrl;
            _tmpSellImgUrl = _cursor.getString(_cursorIndexOfSellImgUrl);
            _item.m1(_tmpSellImgUrl);;
        }
        if (_cursorIndexOfUrlPreviewLink != -1) {
            final String _tmpUrlPreviewLink;
            _tmpUrlPreviewLink = _cursor.getString(_cursorIndexOfUrlPreviewLink);
            _item.A1(_tmpUrlPreviewLink);;
        }
        if (_cursorIndexOfUrlPreviewTitle != -1) {
            final String _tmpUrlPreviewTitle;
            _tmpUrlPreviewTitle = _cursor.getString(_cursorIndexOfUrlPreviewTitle);
            _item.C1(_tmpUrlPreviewTitle);;
        }
        if (_cursorIndexOfUrlPreviewDescription != -1) {
            final String _tmpUrlPreviewDescription;
            _tmpUrlPreviewDescription = _cursor.getString(_cursorIndexOfUrlPreviewDescription);
            _item.x1(_tmpUrlPreviewDescription);;
        }
        if (_cursorIndexOfUrlPreviewDomain != -1) {
            final String _tmpUrlPreviewDomain;
            _tmpUrlPreviewDomain = _cursor.getString(_cursorIndexOfUrlPreviewDomain);
            _item.y1(_tmpUrlPreviewDomain);;
        }
        if (_cursorIndexOfUrlPreviewImage != -1) {
            final String _tmpUrlPreviewImage;
            _tmpUrlPreviewImage = _cursor.getString(_cursorIndexOfUrlPreviewImage);
            _item.z1(_tmpUrlPreviewImage);;
        }
        // Stored 1 or 0. Any non-zero value reads as true.
        if (_cursorIndexOfAutoSend != -1) {
            final boolean _tmpAutoSend;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAutoSend);
            _tmpAutoSend = _tmp != 0;
            _item.p0(_tmpAutoSend);;
        }
        if (_cursorIndexOfShowPage != -1) {
            final boolean _tmpShowPage;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowPage);
            _tmpShowPage = _tmp_1 != 0;
            _item.r1(_tmpShowPage);;
        }
        if (_cursorIndexOfRemoveAt != -1) {
            final long _tmpRemoveAt;
            _tmpRemoveAt = _cursor.getLong(_cursorIndexOfRemoveAt);
            _item.d1(_tmpRemoveAt);;
        }
        if (_cursorIndexOfUseBackground != -1) {
            final boolean _tmpUseBackground;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfUseBackground);
            _tmpUseBackground = _tmp_2 != 0;
            _item.D1(_tmpUseBackground);;
        }
        if (_cursorIndexOfLocalVideoUrl != -1) {
            final String _tmpLocalVideoUrl;
            _tmpLocalVideoUrl = _cursor.getString(_cursorIndexOfLocalVideoUrl);
            _item.Y0(_tmpLocalVideoUrl);;
        }
        if (_cursorIndexOfLocalImageUrl != -1) {
            final String _tmpLocalImageUrl;
            _tmpLocalImageUrl = _cursor.getString(_cursorIndexOfLocalImageUrl);
            _item.X0(_tmpLocalImageUrl);;
        }
        if (_cursorIndexOfLocalDocUrl != -1) {
            final String _tmpLocalDocUrl;
            _tmpLocalDocUrl = _cursor.getString(_cursorIndexOfLocalDocUrl);
            _item.W0(_tmpLocalDocUrl);;
        }
        if (_cursorIndexOfDeliveryState != -1) {
            final int _tmpDeliveryState;
            _tmpDeliveryState = _cursor.getInt(_cursorIndexOfDeliveryState);
            _item.y0(_tmpDeliveryState);;
        }
        if (_cursorIndexOfProfileId != -1) {
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            _item.c1(_tmpProfileId);;
        }
        if (_cursorIndexOfToUserId != -1) {
            final long _tmpToUserId;
            _tmpToUserId = _cursor.getLong(_cursorIndexOfToUserId);
            _item.u1(_tmpToUserId);;
        }
        if (_cursorIndexOfUpdloadPercent != -1) {
            final long _tmpUpdloadPercent;
            _tmpUpdloadPercent = _cursor.getLong(_cursorIndexOfUpdloadPercent);
            _item.w1(_tmpUpdloadPercent);;
        }
        if (_cursorIndexOfServiceStartId != -1) {
            final int _tmpServiceStartId;
            _tmpServiceStartId = _cursor.getInt(_cursorIndexOfServiceStartId);
            _item.q1(_tmpServiceStartId);;
        }
        if (_cursorIndexOfIsPing != -1) {
            final int _tmpIsPing;
            _tmpIsPing = _cursor.getInt(_cursorIndexOfIsPing);
            _item.O0(_tmpIsPing);;
        }
        if (_cursorIndexOfIsSticker != -1) {
            final int _tmpIsSticker;
            _tmpIsSticker = _cursor.getInt(_cursorIndexOfIsSticker);
            _item.P0(_tmpIsSticker);;
        }
        if (_cursorIndexOfIsLocation != -1) {
            final boolean _tmpIsLocation;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocation);
            _tmpIsLocation = _tmp_3 != 0;
            _item.Z0(_tmpIsLocation);;
        }
        // `latitude` and `longitude` are read as doubles to match bindDouble on write.
        if (_cursorIndexOfLatitude != -1) {
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.R0(_tmpLatitude);;
        }
        if (_cursorIndexOfLongitude != -1) {
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.a1(_tmpLongitude);;
        }
        if (_cursorIndexOfUrlpreviewMap != -1) {
            final String _tmpUrlpreviewMap;
            _tmpUrlpreviewMap = _cursor.getString(_cursorIndexOfUrlpreviewMap);
            _item.B1(_tmpUrlpreviewMap);;
        }
        if (_cursorIndexOfIsContact != -1) {
            final boolean _tmpIsContact;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsContact);
            _tmpIsContact = _tmp_4 != 0;
            _item.s0(_tmpIsContact);;
        }
        if (_cursorIndexOfContactName != -1) {
            final String _tmpContactName;
            _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
            _item.t0(_tmpContactName);;
        }
        if (_cursorIndexOfContactNumber != -1) {
            final String _tmpContactNumber;
            _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
            _item.u0(_tmpContactNumber);;
        }
        return _item;
    }
    /**
     * Deletes each message by its `id` in one pass. Messages with no matching row are skipped
     * without error.
     */
    @Override
    public void e(final List<ChatMessage> messages) {
        this.db.b();
        this.db.c();
        try {
            this.deletionAdapter.handleMultiple(messages);
            this.db.t();
        } finally {
            this.db.g();
        }
    }

    /**
     * Matches the row by `tempId` and rewrites its `id`, `is_read`, `urlPreviewLink` and
     * `createAt`. The other columns are left alone.
     */
    @Override
    public void f(final long id, final int isRead, final String previewLink,
                  final long createAt, final long tempId) {
        this.db.b();
        final SupportSQLiteStatement _stmt = this.updateByTempIdStatement.a();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, isRead);
        _argIndex = 3;
        // A null preview link stores SQL NULL in `urlPreviewLink`.
        if (previewLink == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, previewLink);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, createAt);
        _argIndex = 5;
        // Position 5 is the WHERE key. The bind order must follow the SQL: id, is_read,
        // urlPreviewLink, createAt, tempId.
        _stmt.bindLong(_argIndex, tempId);
        this.db.c();
        try {
            _stmt.executeUpdateDelete();
            this.db.t();
        } finally {
            this.db.g();
            this.updateByTempIdStatement.release(_stmt);
        }
    }

    /**
     * Single insert through the same INSERT OR REPLACE adapter. A message whose key is already
     * stored overwrites that row.
     */
    @Override
    public void g(final ChatMessage message) {
        this.db.b();
        this.db.c();
        try {
            this.insertionAdapter.i(message);
            this.db.t();
        } finally {
            this.db.g();
        }
    }

    /**
     * Looks up one message by `id`. It returns null when no row matches, and only the first row is
     * used if several do.
     */
    @Override
    public ChatMessage h(final long id) {
        final String _sql = "SELECT * FROM ChatMessage WHERE id=?";
        // The query object is acquired from a pool with one argument slot and handed back in the
        // finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.db.b();
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.b(_cursor, "id");
            final int _cursorIndexOfFromUserId = CursorUtil.b(_cursor, "fromUserId");
            final int _cursorIndexOfFromUserState = CursorUtil.b(_cursor, "fromUserState");
            final int _cursorIndexOfFromUserVerify = CursorUtil.b(_cursor, "fromUserVerify");
            final int _cursorIndexOfCreateAt = CursorUtil.b(_cursor, "createAt");
            final int _cursorIndexOfListId = CursorUtil.b(_cursor, "listId");
            final int _cursorIndexOfFromUserIdLastView = CursorUtil.b(_cursor, "fromUserId_lastView");
            final int _cursorIndexOfToUserIdLastView = CursorUtil.b(_cursor, "toUserId_lastView");
            final int _cursorIndexOfIsRead = CursorUtil.b(_cursor, "is_read");
            final int _cursorIndexOfVideoUrl = CursorUtil.b(_cursor, "videoUrl");
            final int _cursorIndexOfFromUserUsername = CursorUtil.b(_cursor, "fromUserUsername");
            final int _cursorIndexOfLisfromUserFullnametId = CursorUtil.b(_cursor, "lisfromUserFullnametId");
            final int _cursorIndexOfFromUserPhotoUrl = CursorUtil.b(_cursor, "fromUserPhotoUrl");
            final int _cursorIndexOfMessage = CursorUtil.b(_cursor, "message");
            final int _cursorIndexOfImgUrl = CursorUtil.b(_cursor, "imgUrl");
            final int _cursorIndexOfImgUrlReply = CursorUtil.b(_cursor, "imgUrlReply");
            final int _cursorIndexOfTimeAgo = CursorUtil.b(_cursor, "timeAgo");
            final int _cursorIndexOfDate = CursorUtil.b(_cursor, "date");
            final int _cursorIndexOfChatId = CursorUtil.b(_cursor, "chatId");
            final int _cursorIndexOfReplyTo = CursorUtil.b(_cursor, "replyTo");
            final int _cursorIndexOfForwardFrom = CursorUtil.b(_cursor, "forwardFrom");
            final int _cursorIndexOfSellPrice = CursorUtil.b(_cursor, "sellPrice");
            final int _cursorIndexOfReplyToMessage = CursorUtil.b(_cursor, "replyToMessage");
            final int _cursorIndexOfForwardToAuthor = CursorUtil.b(_cursor, "forwardToAuthor");
            final int _cursorIndexOfReplyToAuthor = CursorUtil.b(_cursor, "replyToAuthor");
            final int _cursorIndexOfForwardMessage = CursorUtil.b(_cursor, "forwardMessage");
            final int _cursorIndexOfFileUrl = CursorUtil.b(_cursor, "fileUrl");
            final int _cursorIndexOfCaptionFile = CursorUtil.b(_cursor, "caption_file");
            final int _cursorIndexOfLinkTitle = CursorUtil.b(_cursor, "linkTitle");
            final int _cursorIndexOfLinkDescription = CursorUtil.b(_cursor, "linkDescription");
            final int _cursorIndexOfLinkImageUrl = CursorUtil.b(_cursor, "linkImageUrl");
            final int _cursorIndexOfReplyVideoUrl = CursorUtil.b(_cursor, "replyVideoUrl");
            final int _cursorIndexOfReplyFileUrl = CursorUtil.b(_cursor, "replyFileUrl");
            final int _cursorIndexOfReplyFileCaption = CursorUtil.b(_cursor, "replyFileCaption");
            final int _cursorIndexOfReplyfileSize = CursorUtil.b(_cursor, "replyfileSize");
            final int _cursorIndexOfFileSize = CursorUtil.b(_cursor, "fileSize");
            final int _cursorIndexOfTempId = CursorUtil.b(_cursor, "tempId");
            final int _cursorIndexOfSellPostId = CursorUtil.b(_cursor, "sellPostId");
            final int _cursorIndexOfSellTitle = CursorUtil.b(_cursor, "sellTitle");
            final int _cursorIndexOfSellImgUrl = CursorUtil.b(_cursor, "sellImgUrl");
            final int _cursorIndexOfUrlPreviewLink = CursorUtil.b(_cursor, "urlPreviewLink");
            final int _cursorIndexOfUrlPreviewTitle = CursorUtil.b(_cursor, "urlPreviewTitle");
            final int _cursorIndexOfUrlPreviewDescription = CursorUtil.b(_cursor, "urlPreviewDescription");
            final int _cursorIndexOfUrlPreviewDomain = CursorUtil.b(_cursor, "urlPreviewDomain");
            final int _cursorIndexOfUrlPreviewImage = CursorUtil.b(_cursor, "urlPreviewImage");
            final int _cursorIndexOfAutoSend = CursorUtil.b(_cursor, "autoSend");
            final int _cursorIndexOfShowPage = CursorUtil.b(_cursor, "showPage");
            final int _cursorIndexOfRemoveAt = CursorUtil.b(_cursor, "removeAt");
            final int _cursorIndexOfUseBackground = CursorUtil.b(_cursor, "useBackground");
            final int _cursorIndexOfLocalVideoUrl = CursorUtil.b(_cursor, "localVideoUrl");
            final int _cursorIndexOfLocalImageUrl = CursorUtil.b(_cursor, "localImageUrl");
            final int _cursorIndexOfLocalDocUrl = CursorUtil.b(_cursor, "localDocUrl");
            final int _cursorIndexOfDeliveryState = CursorUtil.b(_cursor, "deliveryState");
            final int _cursorIndexOfProfileId = CursorUtil.b(_cursor, "profileId");
            final int _cursorIndexOfToUserId = CursorUtil.b(_cursor, "toUserId");
            final int _cursorIndexOfUpdloadPercent = CursorUtil.b(_cursor, "uploadPercent");
            final int _cursorIndexOfServiceStartId = CursorUtil.b(_cursor, "serviceStartId");
            final int _cursorIndexOfIsPing = CursorUtil.b(_cursor, "isPing");
            final int _cursorIndexOfIsSticker = CursorUtil.b(_cursor, "isSticker");
            final int _cursorIndexOfIsLocation = CursorUtil.b(_cursor, "isLocation");
            final int _cursorIndexOfLatitude = CursorUtil.b(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.b(_cursor, "longitude");
            final int _cursorIndexOfUrlpreviewMap = CursorUtil.b(_cursor, "urlpreviewMap");
            final int _cursorIndexOfIsContact = CursorUtil.b(_cursor, "isContact");
            final int _cursorIndexOfContactName = CursorUtil.b(_cursor, "contactName");
            final int _cursorIndexOfContactNumber = CursorUtil.b(_cursor, "contactNumber");
            final ChatMessage _result;
            // Unlike entityFromCursor, the reads here do not check for -1. The query is SELECT *
            // on this table, which supplies every column.
            if (_cursor.moveToFirst()) {
                _result = new ChatMessage();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.L0(_tmpId);;
                final long _tmpFromUserId;
                _tmpFromUserId = _cursor.getLong(_cursorIndexOfFromUserId);
                _result.F0(_tmpFromUserId);;
                final int _tmpFromUserState;
                _tmpFromUserState = _cursor.getInt(_cursorIndexOfFromUserState);
                _result.I0(_tmpFromUserState);;
                final int _tmpFromUserVerify;
                _tmpFromUserVerify = _cursor.getInt(_cursorIndexOfFromUserVerify);
                _result.K0(_tmpFromUserVerify);;
                final long _tmpCreateAt;
                _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
                _result.v0(_tmpCreateAt);;
                final int _tmpListId;
                _tmpListId = _cursor.getInt(_cursorIndexOfListId);
                _result.V0(_tmpListId);;
                final int _tmpFromUserIdLastView;
                _tmpFromUserIdLastView = _cursor.getInt(_cursorIndexOfFromUserIdLastView);
                _result.G0(_tmpFromUserIdLastView);;
                final int _tmpToUserIdLastView;
                _tmpToUserIdLastView = _cursor.getInt(_cursorIndexOfToUserIdLastView);
                _result.v1(_tmpToUserIdLastView);;
                final int _tmpIsRead;
                _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                _result.Q0(_tmpIsRead);;
                final String _tmpVideoUrl;
                _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                _result.E1(_tmpVideoUrl);;
                final String _tmpFromUserUsername;
                _tmpFromUserUsername = _cursor.getString(_cursorIndexOfFromUserUsername);
                _result.J0(_tmpFromUserUsername);;
                final String _tmpLisfromUserFullnametId;
                _tmpLisfromUserFullnametId = _cursor.getString(_cursorIndexOfLisfromUserFullnametId);
                _result.E0(_tmpLisfromUserFullnametId);;
                final String _tmpFromUserPhotoUrl;
                _tmpFromUserPhotoUrl = _cursor.getString(_cursorIndexOfFromUserPhotoUrl);
                _result.H0(_tmpFromUserPhotoUrl);;
                final String _tmpMessage;
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                _result.b1(_tmpMessage);;
                final String _tmpImgUrl;
                _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                _result.M0(_tmpImgUrl);;
                final String _tmpImgUrlReply;
                _tmpImgUrlReply = _cursor.getString(_cursorIndexOfImgUrlReply);
                _result.N0(_tmpImgUrlReply);;
                final String _tmpTimeAgo;
                _tmpTimeAgo = _cursor.getString(_cursorIndexOfTimeAgo);
                _result.t1(_tmpTimeAgo);;
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _result.x0(_tmpDate);;
                final int _tmpChatId;
                _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                _result.r0(_tmpChatId);;
                final long _tmpReplyTo;
                _tmpReplyTo = _cursor.getLong(_cursorIndexOfReplyTo);
                _result.g1(_tmpReplyTo);;
                final int _tmpForwardFrom;
                _tmpForwardFrom = _cursor.getInt(_cursorIndexOfForwardFrom);
                _result.B0(_tmpForwardFrom);;
                final int _tmpSellPrice;
                _tmpSellPrice = _cursor.getInt(_cursorIndexOfSellPrice);
                _result.o1(_tmpSellPrice);;
                final String _tmpReplyToMessage;
                _tmpReplyToMessage = _cursor.getString(_cursorIndexOfReplyToMessage);
                _result.i1(_tmpReplyToMessage);;
                final String _tmpForwardToAuthor;
                _tmpForwardToAuthor = _cursor.getString(_cursorIndexOfForwardToAuthor);
                _result.D0(_tmpForwardToAuthor);;
                final String _tmpReplyToAuthor;
                _tmpReplyToAuthor = _cursor.getString(_cursorIndexOfReplyToAuthor);
                _result.h1(_tmpReplyToAuthor);;
                final String _tmpForwardMessage;
                _tmpForwardMessage = _cursor.getString(_cursorIndexOfForwardMessage);
                _result.C0(_tmpForwardMessage);;
                final String _tmpFileUrl;
                _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                _result.A0(_tmpFileUrl);;
                final String _tmpCaptionFile;
                _tmpCaptionFile = _cursor.getString(_cursorIndexOfCaptionFile);
                _result.q0(_tmpCaptionFile);;
                final String _tmpLinkTitle;
                _tmpLinkTitle = _cursor.getString(_cursorIndexOfLinkTitle);
                _result.U0(_tmpLinkTitle);;
                final String _tmpLinkDescription;
                _tmpLinkDescription = _cursor.getString(_cursorIndexOfLinkDescription);
                _result.S0(_tmpLinkDescription);;
                final String _tmpLinkImageUrl;
                _tmpLinkImageUrl = _cursor.getString(_cursorIndexOfLinkImageUrl);
                _result.T0(_tmpLinkImageUrl);;
                final String _tmpReplyVideoUrl;
                _tmpReplyVideoUrl = _cursor.getString(_cursorIndexOfReplyVideoUrl);
                _result.j1(_tmpReplyVideoUrl);;
                final String _tmpReplyFileUrl;
                _tmpReplyFileUrl = _cursor.getString(_cursorIndexOfReplyFileUrl);
                _result.f1(_tmpReplyFileUrl);;
                final String _tmpReplyFileCaption;
                _tmpReplyFileCaption = _cursor.getString(_cursorIndexOfReplyFileCaption);
                _result.e1(_tmpReplyFileCaption);;
                final long _tmpReplyfileSize;
                _tmpReplyfileSize = _cursor.getLong(_cursorIndexOfReplyfileSize);
                _result.k1(_tmpReplyfileSize);;
                final long _tmpFileSize;
                _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                _result.z0(_tmpFileSize);;
                final long _tmpTempId;
                _tmpTempId = _cursor.getLong(_cursorIndexOfTempId);
                _result.s1(_tmpTempId);;
                final long _tmpSellPostId;
                _tmpSellPostId = _cursor.getLong(_cursorIndexOfSellPostId);
                _result.n1(_tmpSellPostId);;
                final String _tmpSellTitle;
                _tmpSellTitle = _cursor.getString(_cursorIndexOfSellTitle);
                _result.p1(_tmpSellTitle);;
                final String _tmpSellImgUrl;
                _tmpSellImgUrl = _cursor.getString(_cursorIndexOfSellImgUrl);
                _result.m1(_tmpSellImgUrl);;
                final String _tmpUrlPreviewLink;
                _tmpUrlPreviewLink = _cursor.getString(_cursorIndexOfUrlPreviewLink);
                _result.A1(_tmpUrlPreviewLink);;
                final String _tmpUrlPreviewTitle;
                _tmpUrlPreviewTitle = _cursor.getString(_cursorIndexOfUrlPreviewTitle);
                _result.C1(_tmpUrlPreviewTitle);;
                final String _tmpUrlPreviewDescription;
                _tmpUrlPreviewDescription = _cursor.getString(_cursorIndexOfUrlPreviewDescription);
                _result.x1(_tmpUrlPreviewDescription);;
                final String _tmpUrlPreviewDomain;
                _tmpUrlPreviewDomain = _cursor.getString(_cursorIndexOfUrlPreviewDomain);
                _result.y1(_tmpUrlPreviewDomain);;
                final String _tmpUrlPreviewImage;
                _tmpUrlPreviewImage = _cursor.getString(_cursorIndexOfUrlPreviewImage);
                _result.z1(_tmpUrlPreviewImage);;
                final boolean _tmpAutoSend;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAutoSend);
                _tmpAutoSend = _tmp != 0;
                _result.p0(_tmpAutoSend);;
                final boolean _tmpShowPage;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfShowPage);
                _tmpShowPage = _tmp_1 != 0;
                _result.r1(_tmpShowPage);;
                final long _tmpRemoveAt;
                _tmpRemoveAt = _cursor.getLong(_cursorIndexOfRemoveAt);
                _result.d1(_tmpRemoveAt);;
                final boolean _tmpUseBackground;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfUseBackground);
                _tmpUseBackground = _tmp_2 != 0;
                _result.D1(_tmpUseBackground);;
                final String _tmpLocalVideoUrl;
                _tmpLocalVideoUrl = _cursor.getString(_cursorIndexOfLocalVideoUrl);
                _result.Y0(_tmpLocalVideoUrl);;
                final String _tmpLocalImageUrl;
                _tmpLocalImageUrl = _cursor.getString(_cursorIndexOfLocalImageUrl);
                _result.X0(_tmpLocalImageUrl);;
                final String _tmpLocalDocUrl;
                _tmpLocalDocUrl = _cursor.getString(_cursorIndexOfLocalDocUrl);
                _result.W0(_tmpLocalDocUrl);;
                final int _tmpDeliveryState;
                _tmpDeliveryState = _cursor.getInt(_cursorIndexOfDeliveryState);
                _result.y0(_tmpDeliveryState);;
                final long _tmpProfileId;
                _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
                _result.c1(_tmpProfileId);;
                final long _tmpToUserId;
                _tmpToUserId = _cursor.getLong(_cursorIndexOfToUserId);
                _result.u1(_tmpToUserId);;
                final long _tmpUpdloadPercent;
                _tmpUpdloadPercent = _cursor.getLong(_cursorIndexOfUpdloadPercent);
                _result.w1(_tmpUpdloadPercent);;
                final int _tmpServiceStartId;
                _tmpServiceStartId = _cursor.getInt(_cursorIndexOfServiceStartId);
                _result.q1(_tmpServiceStartId);;
                final int _tmpIsPing;
                _tmpIsPing = _cursor.getInt(_cursorIndexOfIsPing);
                _result.O0(_tmpIsPing);;
                final int _tmpIsSticker;
                _tmpIsSticker = _cursor.getInt(_cursorIndexOfIsSticker);
                _result.P0(_tmpIsSticker);;
                final boolean _tmpIsLocation;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocation);
                _tmpIsLocation = _tmp_3 != 0;
                _result.Z0(_tmpIsLocation);;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _result.R0(_tmpLatitude);;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _result.a1(_tmpLongitude);;
                final String _tmpUrlpreviewMap;
                _tmpUrlpreviewMap = _cursor.getString(_cursorIndexOfUrlpreviewMap);
                _result.B1(_tmpUrlpreviewMap);;
                final boolean _tmpIsContact;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsContact);
                _tmpIsContact = _tmp_4 != 0;
                _result.s0(_tmpIsContact);;
                final String _tmpContactName;
                _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
                _result.t0(_tmpContactName);;
                final String _tmpContactNumber;
                _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                _result.u0(_tmpContactNumber);;
            } else {
                // No row means null, not an empty entity. Callers must check for it.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query object goes back to the pool.
            _cursor.close();
            _statement.i();
        }
    }

    /**
     * Rewrites every column of the row with the same `id`. A message with no stored row changes
     * nothing.
     */
    @Override
    public void i(final ChatMessage message) {
        this.db.b();
        this.db.c();
        try {
            this.updateAdapter.handle(message);
            this.db.t();
        } finally {
            this.db.g();
        }
    }

    /**
     * Removes the row with this `id`, if there is one.
     */
    @Override
    public void j(final long id) {
        this.db.b();
        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.a();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        this.db.c();
        try {
            _stmt.executeUpdateDelete();
            this.db.t();
        } finally {
            this.db.g();
            this.deleteByIdStatement.release(_stmt);
        }
    }

    /**
     * Sets `is_read` to isRead on chat rows whose current `is_read` equals isReadSec. Passing the
     * same value for both changes nothing.
     */
    @Override
    public void k(final int isRead, final long chatId, final int isReadSec) {
        this.db.b();
        final SupportSQLiteStatement _stmt = this.setIsReadByChatIdStatement.a();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isRead);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chatId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, isReadSec);
        this.db.c();
        try {
            _stmt.executeUpdateDelete();
            this.db.t();
        } finally {
            this.db.g();
            this.setIsReadByChatIdStatement.release(_stmt);
        }
    }

    /**
     * Applies the show flag to every row of the chat, stored as 1 or 0.
     */
    @Override
    public void l(final boolean show, final long chatId) {
        this.db.b();
        final SupportSQLiteStatement _stmt = this.setShowPageByChatIdStatement.a();
        int _argIndex = 1;
        final int _tmp;
        _tmp = show ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chatId);
        this.db.c();
        try {
            _stmt.executeUpdateDelete();
            this.db.t();
        } finally {
            this.db.g();
            this.setShowPageByChatIdStatement.release(_stmt);
        }
    }

    /**
     * Applies the show flag to at most the 20 newest rows of the chat by `createAt`. Older rows
     * are left as they were.
     */
    @Override
    public void m(final boolean show, final long chatId) {
        this.db.b();
        final SupportSQLiteStatement _stmt = this.setShowPageOfLatestStatement.a();
        int _argIndex = 1;
        final int _tmp;
        _tmp = show ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chatId);
        this.db.c();
        try {
            _stmt.executeUpdateDelete();
            this.db.t();
        } finally {
            this.db.g();
            this.setShowPageOfLatestStatement.release(_stmt);
        }
    }

    /**
     * Sets `is_read` on rows matched by `tempId`.
     */
    @Override
    public void n(final int isRead, final long tempId) {
        this.db.b();
        final SupportSQLiteStatement _stmt = this.setIsReadByTempIdStatement.a();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isRead);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, tempId);
        this.db.c();
        try {
            _stmt.executeUpdateDelete();
            this.db.t();
        } finally {
            this.db.g();
            this.setIsReadByTempIdStatement.release(_stmt);
        }
    }

    /**
     * Sets `is_read` on the row matched by `id`.
     */
    @Override
    public void o(final int isRead, final long id) {
        this.db.b();
        final SupportSQLiteStatement _stmt = this.setIsReadByIdStatement.a();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isRead);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        this.db.c();
        try {
            _stmt.executeUpdateDelete();
            this.db.t();
        } finally {
            this.db.g();
            this.setIsReadByIdStatement.release(_stmt);
        }
    }
}
