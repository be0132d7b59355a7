/*
 * Stores and reads ChatRoomGroup rows in a Room database through the ChatRoomDao interface. The
 * constructor builds the statement objects once against the given RoomDatabase. insert and
 * insertAll bind every entity field through insertionAdapter. The two delete methods reuse shared
 * compiled statements, and observeAll turns a caller-supplied query into LiveData whose rows
 * readRoomGroup maps. Each write first asserts it is not inside a Room suspending transaction and
 * then runs in its own begin, setTransactionSuccessful and end block, so an exception leaves that
 * call's changes rolled back.
 */
package mirivik.fintech.oorth.db.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.DBUtil;
import mirivik.fintech.oorth.db.room.entity.ChatRoomGroup;

/**
 * All fields are final and set once in the constructor, so the instance has no other mutable
 * state. The shared statement holders serve every call made on this DAO.
 */
public final class ChatRoomGroupDao_Impl implements ChatRoomDao {
    /**
     * Every method runs its statements, transactions and LiveData invalidation tracking through
     * this database.
     */
    private final RoomDatabase database;

    /**
     * Writes a complete 25-column row with INSERT OR REPLACE for both insert and insertAll.
     */
    private final EntityInsertionAdapter<ChatRoomGroup> insertionAdapter;

    /**
     * Compiled lazily and reused by deleteByName. Each acquire must be matched by a release so the
     * next caller can take the same statement.
     */
    private final SharedSQLiteStatement deleteByIdLikeStatement;

    /**
     * Reused by deleteById. Its SQL targets the ChatMessage table by chatId rather than the
     * ChatRoomGroup table.
     */
    private final SharedSQLiteStatement deleteMessagesStatement;
    /**
     * Only defines SQL text and binding code. No statement runs and nothing is compiled until a
     * method first acquires or inserts through one of these objects.
     */
    public ChatRoomGroupDao_Impl(RoomDatabase _db) {
        this.database = _db;
        this.insertionAdapter = new EntityInsertionAdapter<ChatRoomGroup>(_db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRoomGroup value) {
                // Parameter indexes 1 to 25 follow the column order in createQuery below. Adding,
                // removing or reordering a column means changing both places together, or values
                // land in the wrong columns.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.fromUserId);
                stmt.bindLong(3, value.toUserId);
                stmt.bindLong(4, value.withUserId);
                stmt.bindLong(5, value.withUserVerify);
                stmt.bindLong(6, value.withUserState);
                // bindString does not take null, so each nullable string field is checked first
                // and a null becomes SQL NULL through bindNull.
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
                if (value.date== null) {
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
                // SQLite has no boolean type, so true is stored as 1 and false as 0. readRoomGroup
                // turns any non-zero value back into true.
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
                if (value.fromUserId_lastView== null) {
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
            }

            @Override
            public String createQuery() {
                // OR REPLACE means a new row that collides with an existing one on a unique key
                // such as id deletes the old row first. Re-inserting a room with the same id
                // therefore overwrites all of its columns instead of failing.
                return "INSERT OR REPLACE INTO `ChatRoomGroup` (`id`,`fromUserId`,`toUserId`,`withUserId`,`withUserVerify`,`withUserState`,`withUserUsername`,`withUserFullname`,`withUserPhotoUrl`,`lastMessage`,`lastMessageAgo`,`lastMessageCreateAt`,`newMessagesCount`,`date`,`createAt`,`timeAgo`,`lastAuthorize_ago`,`online`,`withUserBlocked`,`sex`,`toUserId_lastView`,`fromUserId_lastView`,`removeAt`,`authorId`,`chatType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        // The following adapters and statements are created but never kept or used by this DAO.
        new EntityDeletionOrUpdateAdapter<ChatRoomGroup>(_db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRoomGroup value) {
                stmt.bindLong(1, value.id);
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `ChatRoomGroup` WHERE `id` = ?";
            }
        };
        new EntityDeletionOrUpdateAdapter<ChatRoomGroup>(_db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatRoomGroup value) {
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
                if (value.date== null) {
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
                if (value.fromUserId_lastView== null) {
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
                // The 26th parameter repeats id for the WHERE clause. The row is found by id while
                // column 1 writes the same value back.
                stmt.bindLong(26, value.id);
            }
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation stop the statement with an exception,
                // leaving the row as it was.
                return "UPDATE OR ABORT `ChatRoomGroup` SET `id` = ?,`fromUserId` = ?,`toUserId` = ?,`withUserId` = ?,`withUserVerify` = ?,`withUserState` = ?,`withUserUsername` = ?,`withUserFullname` = ?,`withUserPhotoUrl` = ?,`lastMessage` = ?,`lastMessageAgo` = ?,`lastMessageCreateAt` = ?,`newMessagesCount` = ?,`date` = ?,`createAt` = ?,`timeAgo` = ?,`lastAuthorize_ago` = ?,`online` = ?,`withUserBlocked` = ?,`sex` = ?,`toUserId_lastView` = ?,`fromUserId_lastView` = ?,`removeAt` = ?,`authorId` = ?,`chatType` = ? WHERE `id` = ?";
            }
        };
        new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                final String _query = "UPDATE ChatRoomGroup SET lastMessage=?, lastMessageAgo=?, lastMessageCreateAt=?, newMessagesCount=? WHERE id=?";
                return _query;
            }
        };
        this.deleteByIdLikeStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                // LIKE treats the bound text as a pattern against id. For example, '12%' matches
                // ids 12 and 120, while '12' with no wildcard matches only id 12. A null argument
                // makes the comparison NULL for every row, so nothing is deleted.
                final String _query = "DELETE  FROM ChatRoomGroup WHERE id LIKE ?";
                return _query;
            }
        };
        this.deleteMessagesStatement = new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                // Removes the ChatMessage rows whose chatId equals the bound value. Rows of
                // ChatRoomGroup are not touched.
                final String _query = "DELETE  FROM ChatMessage WHERE chatId=?";
                return _query;
            }
        };

        new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ChatRoomGroup";
                return _query;
            }
        };

        new SharedSQLiteStatement(_db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ChatRoomGroup WHERE id=?";
                return _query;
            }
        };

    }

    @Override
    public void insertAll(final List<ChatRoomGroup> chatRooms) {
        // Throws if called from inside a Room suspending transaction, because this method opens
        // its own blocking transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All rows go in one transaction. If any insert throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back the rows already written from this list. An
            // empty list executes nothing and commits an empty transaction.
            insertionAdapter.insert(chatRooms);
            this.database.setTransactionSuccessful();
        } finally {
            // Running endTransaction in finally closes the transaction on every path. It commits
            // only when the transaction was marked successful.
            this.database.endTransaction();
        }
    }

    @Override
    public void insert(final ChatRoomGroup chatRoom) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Same transaction pattern as insertAll for one entity. A stored row with the same id
            // is replaced.
            insertionAdapter.insert(chatRoom);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<ChatRoomGroup>> observeAll(final SupportSQLiteQuery query) {
        // The LiveData re-runs the callable while it is observed whenever Room reports a change to
        // ChatRoomGroup. Changes to other tables that a custom query reads do not trigger a
        // refresh, because only this table name is registered.
        return database.getInvalidationTracker().createLiveData(new String[]{"ChatRoomGroup"}, false, new Callable<List<ChatRoomGroup>>() {
            @Override
            public List<ChatRoomGroup> call() throws Exception {
                // The caller's query decides which rows and columns come back. readRoomGroup copes
                // with columns the query leaves out.
                final Cursor _cursor = DBUtil.query(database, query, false, null);
                try {
                    // getCount only presizes the list. An empty result yields an empty list, never
                    // null.
                    final List<ChatRoomGroup> _result = new ArrayList<ChatRoomGroup>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ChatRoomGroup _item;
                        _item = readRoomGroup(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when mapping a row throws.
                    _cursor.close();
                }
            }
        });
    }
    /**
     * Runs deleteMessagesStatement with id as the chatId. It removes ChatMessage rows and leaves
     * any ChatRoomGroup row in place. A null id binds NULL, and chatId = NULL is never true, so no
     * row matches.
     */
    @Override
    public void deleteById(final String id) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement. The release in the finally block below
        // returns it even when execution throws.
        final SupportSQLiteStatement _stmt = deleteMessagesStatement.acquire();
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        this.database.beginTransaction();
        try {
            // executeUpdateDelete returns the number of affected rows, which this method does not
            // pass on.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            deleteMessagesStatement.release(_stmt);
        }
    }


    @Override
    public void deleteByName(final String id) {
        // The argument is bound unchanged as the LIKE pattern against id, so any % or _ it
        // contains acts as a wildcard.
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByIdLikeStatement.acquire();
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after endTransaction so the statement is not handed to another caller while
            // this transaction is still open.
            deleteByIdLikeStatement.release(_stmt);
        }
    }

    /**
     * Maps only the cursor's current row; observeAll moves the cursor. Column indexes are looked
     * up by name for every row. getColumnIndex gives -1 for a column the query did not select, and
     * that field then keeps the value a new ChatRoomGroup starts with. For example, a query
     * selecting only id and lastMessage yields items with just those two fields set.
     */
    private ChatRoomGroup readRoomGroup(final Cursor _cursor) {
        final int _cursorIndexOfId = _cursor.getColumnIndex("id");
        final int _cursorIndexOffromUserId = _cursor.getColumnIndex("fromUserId");
        final int _cursorIndexOftoUserId = _cursor.getColumnIndex("toUserId");
        final int _cursorIndexOfwithUserId = _cursor.getColumnIndex("withUserId");
        final int _cursorIndexOfwithUserVerify = _cursor.getColumnIndex("withUserVerify");
        final int _cursorIndexOfwithUserState = _cursor.getColumnIndex("withUserState");
        final int _cursorIndexOfwithUserUsername = _cursor.getColumnIndex("withUserUsername");
        final int _cursorIndexOfwithUserFullname = _cursor.getColumnIndex("withUserFullname");
        final int _cursorIndexOfwithUserPhotoUrl = _cursor.getColumnIndex("withUserPhotoUrl");
        final int _cursorIndexOflastMessage = _cursor.getColumnIndex("lastMessage");
        final int _cursorIndexOflastMessageAgo = _cursor.getColumnIndex("lastMessageAgo");
        final int _cursorIndexOflastMessageCreateAt = _cursor.getColumnIndex("lastMessageCreateAt");
        final int _cursorIndexOfnewMessagesCount = _cursor.getColumnIndex("newMessagesCount");
        final int _cursorIndexOfdate = _cursor.getColumnIndex("date");
        final int _cursorIndexOfDateTime = _cursor.getColumnIndex("createAt");
        final int _cursorIndexOfago = _cursor.getColumnIndex("timeAgo");
        final int _cursorIndexOflastAuthorize_ago = _cursor.getColumnIndex("lastAuthorize_ago");
        final int _cursorIndexOfonline = _cursor.getColumnIndex("online");
        final int _cursorIndexOfwithUserBlocked = _cursor.getColumnIndex("withUserBlocked");
        final int _cursorIndexOfsex = _cursor.getColumnIndex("sex");
        final int _cursorIndexOftoUserId_lastView = _cursor.getColumnIndex("toUserId_lastView");
        final int _cursorIndexOffromUserId_lastView = _cursor.getColumnIndex("fromUserId_lastView");
        final int _cursorIndexOfremoveAt = _cursor.getColumnIndex("removeAt");
        final int _cursorIndexOfauthorId = _cursor.getColumnIndex("authorId");
        final int _cursorIndexOfchatType = _cursor.getColumnIndex("chatType");
        ChatRoomGroup _item = new ChatRoomGroup();
        if (_cursorIndexOfId != -1) {
            // Columns are read with the same Java types the fields use: getLong for the long ids
            // and getInt for int fields such as id and createAt.
            _item.id = _cursor.getInt(_cursorIndexOfId);
        }
        if (_cursorIndexOffromUserId != -1) {
            _item.fromUserId = _cursor.getLong(_cursorIndexOffromUserId);
        }
        if (_cursorIndexOftoUserId != -1) {
            _item.toUserId = _cursor.getLong(_cursorIndexOftoUserId);
        }
        if (_cursorIndexOfwithUserId != -1) {
            _item.withUserId = _cursor.getLong(_cursorIndexOfwithUserId);
        }
        if (_cursorIndexOfwithUserVerify != -1) {
            _item.withUserVerify = _cursor.getInt(_cursorIndexOfwithUserVerify);
        }

        if (_cursorIndexOfwithUserState != -1) {
            _item.withUserState = _cursor.getInt(_cursorIndexOfwithUserState);
        }

        if (_cursorIndexOfwithUserUsername != -1) {
            // getString gives null for a NULL column, so a string stored as NULL by the insertion
            // adapter reads back as null.
            _item.withUserUsername = _cursor.getString(_cursorIndexOfwithUserUsername);
        }

        if (_cursorIndexOfwithUserFullname != -1) {
            _item.withUserFullname = _cursor.getString(_cursorIndexOfwithUserFullname);
        }

        if (_cursorIndexOfwithUserPhotoUrl != -1) {
            _item.withUserPhotoUrl = _cursor.getString(_cursorIndexOfwithUserPhotoUrl);
        }

        if (_cursorIndexOflastMessage != -1) {
            _item.lastMessage = _cursor.getString(_cursorIndexOflastMessage);
        }

        if (_cursorIndexOflastMessageAgo != -1) {
            _item.lastMessageAgo = _cursor.getString(_cursorIndexOflastMessageAgo);
        }

        if (_cursorIndexOflastMessageCreateAt != -1) {
            _item.lastMessageCreateAt = _cursor.getLong(_cursorIndexOflastMessageCreateAt);
        }

        if (_cursorIndexOfnewMessagesCount != -1) {
            _item.newMessagesCount = _cursor.getInt(_cursorIndexOfnewMessagesCount);
        }

        if (_cursorIndexOfdate != -1) {
            _item.date = _cursor.getString(_cursorIndexOfdate);
        }

        if (_cursorIndexOfDateTime != -1) {
            _item.createAt = _cursor.getInt(_cursorIndexOfDateTime);
        }

        if (_cursorIndexOfago != -1) {
            _item.timeAgo = _cursor.getString(_cursorIndexOfago);
        }

        if (_cursorIndexOflastAuthorize_ago != -1) {
            _item.lastAuthorize_ago = _cursor.getString(_cursorIndexOflastAuthorize_ago);
        }

        if (_cursorIndexOfonline != -1) {
            // Any non-zero stored value reads as true, matching the 1 or 0 written on insert.
            _item.online = _cursor.getInt(_cursorIndexOfonline) != 0;
        }

        if (_cursorIndexOfwithUserBlocked != -1) {
            _item.withUserBlocked = _cursor.getInt(_cursorIndexOfwithUserBlocked) != 0;
        }

        if (_cursorIndexOfsex != -1) {
            _item.sex = _cursor.getInt(_cursorIndexOfsex);
        }

        if (_cursorIndexOftoUserId_lastView != -1) {
            _item.toUserId_lastView = _cursor.getString(_cursorIndexOftoUserId_lastView);
        }

        if (_cursorIndexOffromUserId_lastView != -1) {
            _item.fromUserId_lastView = _cursor.getString(_cursorIndexOffromUserId_lastView);
        }

        if (_cursorIndexOfremoveAt != -1) {
            _item.removeAt = _cursor.getString(_cursorIndexOfremoveAt);
        }

        if (_cursorIndexOfauthorId != -1) {
            _item.authorId = _cursor.getLong(_cursorIndexOfauthorId);
        }

        if (_cursorIndexOfchatType != -1) {
            _item.chatType = _cursor.getLong(_cursorIndexOfchatType);
        }

        // Never null. A row without any known column still produces a fresh object.
        return _item;
    }
}
