/*
 * Stores ChatRoomCommunity rows in a Room-managed SQLite table and reads them back as objects.
 * Writes go through one insertion adapter whose INSERT OR REPLACE statement binds 25 entity fields
 * to placeholders in a fixed order. insert and insertAll each wrap that adapter in their own
 * transaction. observeAll returns LiveData that reruns a caller-supplied query whenever the
 * ChatRoomCommunity table is invalidated, turning each row into an object through fromCursor.
 * fromCursor looks columns up by name, so a query that selects only some columns still maps.
 */
package mirivik.fintech.oorth.db.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mirivik.fintech.oorth.db.room.entity.ChatRoomCommunity;

@SuppressWarnings("unchecked")
public final class ChatRoomCommunityDao_Impl implements NoteDao {
    /**
     * The single database handle used by the adapter and every method: transactions, the
     * invalidation tracker and queries all run against it.
     */
    private final RoomDatabase db;

    /**
     * Prepares its statement from createQuery and reuses it; bind is called once per entity to
     * fill the placeholders before each execution.
     */
    private final EntityInsertionAdapter<ChatRoomCommunity> insertionAdapter;

    public ChatRoomCommunityDao_Impl(RoomDatabase __db) {
        this.db = __db;
        // Placeholder indices 1 to 25 must follow the column order written in createQuery exactly.
        // Adding or moving a field means changing both the column list and this bind order, or
        // values silently land in the wrong columns.
        this.insertionAdapter = new EntityInsertionAdapter<ChatRoomCommunity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRoomCommunity value) {
                // The id is bound exactly as held by the object and never as null, so the stored
                // row carries the caller's id value, including 0.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.fromUserId);
                stmt.bindLong(3, value.toUserId);
                stmt.bindLong(4, value.withUserId);
                stmt.bindLong(5, value.withUserVerify);
                stmt.bindLong(6, value.withUserState);
                // bindString does not accept a null argument, so each nullable String field goes
                // through this check and is stored as SQL NULL when absent; fromCursor reads that
                // NULL back as null.
                if (value.withUserUsername == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.withUserUsername);
                }
                if (value.withUserFullname == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.withUserFullname);
                }
                if (value.withUserPhotoUrl == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.withUserPhotoUrl);
                }
                if (value.lastMessage == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.lastMessage);
                }
                if (value.lastMessageAgo == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.lastMessageAgo);
                }
                // Primitive numeric fields cannot be null, so they are bound directly without a
                // null check.
                stmt.bindLong(12, value.lastMessageCreateAt);
                stmt.bindLong(13, value.newMessagesCount);
                if (value.date == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.date);
                }
                stmt.bindLong(15, value.createAt);
                if (value.timeAgo == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.timeAgo);
                }
                if (value.lastAuthorize_ago == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.lastAuthorize_ago);
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0; fromCursor
                // maps any nonzero value back to true, so true becomes 1 and then true again.
                final int _tmp;
                _tmp = value.online ? 1 : 0;
                stmt.bindLong(18, _tmp);
                final int _tmp_1;
                _tmp_1 = value.withUserBlocked ? 1 : 0;
                stmt.bindLong(19, _tmp_1);
                // sex is bound as a long like the other numeric fields; its meaning is not
                // interpreted here.
                stmt.bindLong(20, value.sex);
                if (value.toUserId_lastView == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.toUserId_lastView);
                }
                if (value.fromUserId_lastView == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.fromUserId_lastView);
                }
                if (value.removeAt == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.removeAt);
                }
                // authorId and chatType fill the last two placeholders, 24 and 25, matching the
                // final two columns in the INSERT list.
                stmt.bindLong(24, value.authorId);
                stmt.bindLong(25, value.chatType);
            }

            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that clashes with a primary key or unique constraint
                // causes the old row to be deleted and this one inserted, so every column is
                // overwritten, including strings that are now null, rather than the insert
                // failing.
                return "INSERT OR REPLACE INTO `ChatRoomCommunity` (`id`,`fromUserId`,`toUserId`,`withUserId`,`withUserVerify`,`withUserState`,`withUserUsername`,`withUserFullname`,`withUserPhotoUrl`,`lastMessage`,`lastMessageAgo`,`lastMessageCreateAt`,`newMessagesCount`,`date`,`createAt`,`timeAgo`,`lastAuthorize_ago`,`online`,`withUserBlocked`,`sex`,`toUserId_lastView`,`fromUserId_lastView`,`removeAt`,`authorId`,`chatType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        new EntityDeletionOrUpdateAdapter<ChatRoomCommunity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRoomCommunity value) {
                stmt.bindLong(1, value.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ChatRoomCommunity` WHERE `id` = ?";
            }
        };
        new EntityDeletionOrUpdateAdapter<ChatRoomCommunity>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRoomCommunity value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.fromUserId);
                stmt.bindLong(3, value.toUserId);
                stmt.bindLong(4, value.withUserId);
                stmt.bindLong(5, value.withUserVerify);
                stmt.bindLong(6, value.withUserState);
                if (value.withUserUsername == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.withUserUsername);
                }
                if (value.withUserFullname == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.withUserFullname);
                }
                if (value.withUserPhotoUrl == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.withUserPhotoUrl);
                }
                if (value.lastMessage == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.lastMessage);
                }
                if (value.lastMessageAgo == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.lastMessageAgo);
                }
                stmt.bindLong(12, value.lastMessageCreateAt);
                stmt.bindLong(13, value.newMessagesCount);
                if (value.date == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.date);
                }
                stmt.bindLong(15, value.createAt);
                if (value.timeAgo == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.timeAgo);
                }
                if (value.lastAuthorize_ago == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.lastAuthorize_ago);
                }
                final int _tmp;
                _tmp = value.online ? 1 : 0;
                stmt.bindLong(18, _tmp);
                final int _tmp_1;
                _tmp_1 = value.withUserBlocked ? 1 : 0;
                stmt.bindLong(19, _tmp_1);
                stmt.bindLong(20, value.sex);
                if (value.toUserId_lastView == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.toUserId_lastView);
                }
                if (value.fromUserId_lastView == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, value.fromUserId_lastView);
                }
                if (value.removeAt == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.removeAt);
                }
                stmt.bindLong(24, value.authorId);
                stmt.bindLong(25, value.chatType);
                stmt.bindLong(26, value.id);
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `ChatRoomCommunity` SET `id` = ?,`fromUserId` = ?,`toUserId` = ?,`withUserId` = ?,`withUserVerify` = ?,`withUserState` = ?,`withUserUsername` = ?,`withUserFullname` = ?,`withUserPhotoUrl` = ?,`lastMessage` = ?,`lastMessageAgo` = ?,`lastMessageCreateAt` = ?,`newMessagesCount` = ?,`date` = ?,`createAt` = ?,`timeAgo` = ?,`lastAuthorize_ago` = ?,`online` = ?,`withUserBlocked` = ?,`sex` = ?,`toUserId_lastView` = ?,`fromUserId_lastView` = ?,`removeAt` = ?,`authorId` = ?,`chatType` = ? WHERE `id` = ?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE ChatRoomCommunity SET lastMessage=?, lastMessageAgo=?, lastMessageCreateAt=?, newMessagesCount=? WHERE id=?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ChatRoomCommunity";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ChatRoomCommunity WHERE id=?";
            }
        };
    }

    /**
     * Maps only the row the cursor currently points at and never moves the cursor, so the caller
     * drives iteration. A field whose column is missing from the result keeps the value a new
     * ChatRoomCommunity starts with. Example: for SELECT id, lastMessage FROM ChatRoomCommunity,
     * only those two indices are found, every other lookup gives -1, and only id and lastMessage
     * are set.
     */
    private ChatRoomCommunity fromCursor(Cursor cursor) {
        // getColumnIndex returns -1 for a name absent from the result set. These lookups run again
        // for every row, because the method takes a cursor rather than precomputed indices.
        final int _cursorIndexOfId = cursor.getColumnIndex("id");
        final int _cursorIndexOfFromUserId = cursor.getColumnIndex("fromUserId");
        final int _cursorIndexOfToUserId = cursor.getColumnIndex("toUserId");
        final int _cursorIndexOfWithUserId = cursor.getColumnIndex("withUserId");
        final int _cursorIndexOfWithUserVerify = cursor.getColumnIndex("withUserVerify");
        final int _cursorIndexOfWithUserState = cursor.getColumnIndex("withUserState");
        final int _cursorIndexOfWithUserUsername = cursor.getColumnIndex("withUserUsername");
        final int _cursorIndexOfWithUserFullname = cursor.getColumnIndex("withUserFullname");
        final int _cursorIndexOfWithUserPhotoUrl = cursor.getColumnIndex("withUserPhotoUrl");
        final int _cursorIndexOfLastMessage = cursor.getColumnIndex("lastMessage");
        final int _cursorIndexOfLastMessageAgo = cursor.getColumnIndex("lastMessageAgo");
        final int _cursorIndexOfLastMessageCreateAt = cursor.getColumnIndex("lastMessageCreateAt");
        final int _cursorIndexOfNewMessagesCount = cursor.getColumnIndex("newMessagesCount");
        final int _cursorIndexOfDate = cursor.getColumnIndex("date");
        final int _cursorIndexOfCreateAt = cursor.getColumnIndex("createAt");
        final int _cursorIndexOfTimeAgo = cursor.getColumnIndex("timeAgo");
        final int _cursorIndexOfLastAuthorizeAgo = cursor.getColumnIndex("lastAuthorize_ago");
        final int _cursorIndexOfOnline = cursor.getColumnIndex("online");
        final int _cursorIndexOfWithUserBlocked = cursor.getColumnIndex("withUserBlocked");
        final int _cursorIndexOfSex = cursor.getColumnIndex("sex");
        final int _cursorIndexOfToUserIdLastView = cursor.getColumnIndex("toUserId_lastView");
        final int _cursorIndexOfFromUserIdLastView = cursor.getColumnIndex("fromUserId_lastView");
        final int _cursorIndexOfRemoveAt = cursor.getColumnIndex("removeAt");
        final int _cursorIndexOfAuthorId = cursor.getColumnIndex("authorId");
        final int _cursorIndexOfChatType = cursor.getColumnIndex("chatType");
        // A fresh object per row, so items in the result list never share state.
        final ChatRoomCommunity _item = new ChatRoomCommunity();
        if (_cursorIndexOfId != -1) {
            final int _tmp;
            _tmp = cursor.getInt(_cursorIndexOfId);
            _item.id = _tmp;
        }
        if (_cursorIndexOfFromUserId != -1) {
            final long _tmp_1;
            _tmp_1 = cursor.getLong(_cursorIndexOfFromUserId);
            _item.fromUserId = _tmp_1;
        }
        if (_cursorIndexOfToUserId != -1) {
            final long _tmp_2;
            _tmp_2 = cursor.getLong(_cursorIndexOfToUserId);
            _item.toUserId = _tmp_2;
        }
        if (_cursorIndexOfWithUserId != -1) {
            final long _tmp_3;
            _tmp_3 = cursor.getLong(_cursorIndexOfWithUserId);
            _item.withUserId = _tmp_3;
        }
        if (_cursorIndexOfWithUserVerify != -1) {
            final int _tmp_4;
            _tmp_4 = cursor.getInt(_cursorIndexOfWithUserVerify);
            _item.withUserVerify = _tmp_4;
        }
        if (_cursorIndexOfWithUserState != -1) {
            final int _tmp_5;
            _tmp_5 = cursor.getInt(_cursorIndexOfWithUserState);
            _item.withUserState = _tmp_5;
        }
        // getString returns null for an SQL NULL, mirroring the null binding on insert.
        if (_cursorIndexOfWithUserUsername != -1) {
            final String _tmp_6;
            _tmp_6 = cursor.getString(_cursorIndexOfWithUserUsername);
            _item.withUserUsername = _tmp_6;
        }
        if (_cursorIndexOfWithUserFullname != -1) {
            final String _tmp_7;
            _tmp_7 = cursor.getString(_cursorIndexOfWithUserFullname);
            _item.withUserFullname = _tmp_7;
        }
        if (_cursorIndexOfWithUserPhotoUrl != -1) {
            final String _tmp_8;
            _tmp_8 = cursor.getString(_cursorIndexOfWithUserPhotoUrl);
            _item.withUserPhotoUrl = _tmp_8;
        }
        if (_cursorIndexOfLastMessage != -1) {
            final String _tmp_9;
            _tmp_9 = cursor.getString(_cursorIndexOfLastMessage);
            _item.lastMessage = _tmp_9;
        }
        if (_cursorIndexOfLastMessageAgo != -1) {
            final String _tmp_10;
            _tmp_10 = cursor.getString(_cursorIndexOfLastMessageAgo);
            _item.lastMessageAgo = _tmp_10;
        }
        if (_cursorIndexOfLastMessageCreateAt != -1) {
            final long _tmp_11;
            _tmp_11 = cursor.getLong(_cursorIndexOfLastMessageCreateAt);
            _item.lastMessageCreateAt = _tmp_11;
        }
        if (_cursorIndexOfNewMessagesCount != -1) {
            final int _tmp_12;
            _tmp_12 = cursor.getInt(_cursorIndexOfNewMessagesCount);
            _item.newMessagesCount = _tmp_12;
        }
        if (_cursorIndexOfDate != -1) {
            final String _tmp_13;
            _tmp_13 = cursor.getString(_cursorIndexOfDate);
            _item.date = _tmp_13;
        }
        if (_cursorIndexOfCreateAt != -1) {
            final int _tmp_14;
            _tmp_14 = cursor.getInt(_cursorIndexOfCreateAt);
            _item.createAt = _tmp_14;
        }
        if (_cursorIndexOfTimeAgo != -1) {
            final String _tmp_15;
            _tmp_15 = cursor.getString(_cursorIndexOfTimeAgo);
            _item.timeAgo = _tmp_15;
        }
        if (_cursorIndexOfLastAuthorizeAgo != -1) {
            final String _tmp_16;
            _tmp_16 = cursor.getString(_cursorIndexOfLastAuthorizeAgo);
            _item.lastAuthorize_ago = _tmp_16;
        }
        // Any nonzero stored value becomes true: 1 gives true and 0 gives false.
        if (_cursorIndexOfOnline != -1) {
            final int _tmp_17;
            _tmp_17 = cursor.getInt(_cursorIndexOfOnline);
            _item.online = _tmp_17 != 0;
        }
        // Same integer-to-boolean rule as online.
        if (_cursorIndexOfWithUserBlocked != -1) {
            final int _tmp_18;
            _tmp_18 = cursor.getInt(_cursorIndexOfWithUserBlocked);
            _item.withUserBlocked = _tmp_18 != 0;
        }
        if (_cursorIndexOfSex != -1) {
            final int _tmp_19;
            _tmp_19 = cursor.getInt(_cursorIndexOfSex);
            _item.sex = _tmp_19;
        }
        if (_cursorIndexOfToUserIdLastView != -1) {
            final String _tmp_20;
            _tmp_20 = cursor.getString(_cursorIndexOfToUserIdLastView);
            _item.toUserId_lastView = _tmp_20;
        }
        if (_cursorIndexOfFromUserIdLastView != -1) {
            final String _tmp_21;
            _tmp_21 = cursor.getString(_cursorIndexOfFromUserIdLastView);
            _item.fromUserId_lastView = _tmp_21;
        }
        if (_cursorIndexOfRemoveAt != -1) {
            final String _tmp_22;
            _tmp_22 = cursor.getString(_cursorIndexOfRemoveAt);
            _item.removeAt = _tmp_22;
        }
        if (_cursorIndexOfAuthorId != -1) {
            final long _tmp_23;
            _tmp_23 = cursor.getLong(_cursorIndexOfAuthorId);
            _item.authorId = _tmp_23;
        }
        // chatType is the last column read; after it the object holds every field that was present
        // in this row.
        if (_cursorIndexOfChatType != -1) {
            final long _tmp_24;
            _tmp_24 = cursor.getLong(_cursorIndexOfChatType);
            _item.chatType = _tmp_24;
        }
        return _item;
    }

    /**
     * Inserts the whole list inside one transaction, so either every row is written or, if any
     * insert throws, none are. assertNotSuspendingTransaction rejects calls made inside a
     * suspending Room transaction, where this blocking path is not allowed. An empty list opens
     * and commits a transaction that runs no statements.
     */
    @Override
    public void insertAll(List<ChatRoomCommunity> chatRooms) {
        db.assertNotSuspendingTransaction();
        // The order matters: begin, insert, mark successful, then end in finally. If an exception
        // skips setTransactionSuccessful, endTransaction rolls everything back instead of
        // committing.
        db.beginTransaction();
        try {
            insertionAdapter.insert(chatRooms);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Single-row version of insertAll with the same transaction steps, so a failing insert leaves
     * the table unchanged.
     */
    @Override
    public void insert(ChatRoomCommunity roomCommunity) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            insertionAdapter.insert(roomCommunity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The caller supplies any query; the LiveData watches only the ChatRoomCommunity table, so it
     * reruns the query when that table is invalidated. Changes to other tables the query might
     * join do not trigger a refresh. The false flag means the query is not run inside a
     * transaction.
     */
    @Override
    public LiveData<List<ChatRoomCommunity>> observeAll(SupportSQLiteQuery q) {
        return db.getInvalidationTracker()
                .createLiveData(new String[]{"ChatRoomCommunity"}, false,
                        new Callable<List<ChatRoomCommunity>>() {
                            @Override
                            public List<ChatRoomCommunity> call() throws Exception {
                                // The false argument asks DBUtil not to copy the cursor into
                                // memory, and the null argument passes no cancellation signal, so
                                // the query runs to completion.
                                Cursor cursor = DBUtil.query(db, q, false, null);
                                List _result;
                                try {
                                    // Sized from getCount so the list does not grow while rows are
                                    // added; a result with no rows gives an empty list, never
                                    // null.
                                    _result = new ArrayList(cursor.getCount());
                                    // A fresh cursor starts before the first row, so moveToNext
                                    // both advances and ends the loop after the last row.
                                    while (cursor.moveToNext()) {
                                        _result.add(fromCursor(cursor));
                                    }
                                } finally {
                                    // Closing in finally releases the cursor even if fromCursor
                                    // throws partway through the rows.
                                    cursor.close();
                                }
                                return _result;
                            }
                        });
    }
}
