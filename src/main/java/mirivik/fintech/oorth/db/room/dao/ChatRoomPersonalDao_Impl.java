/*
 * Stores and reads ChatRoomPersonal rows in a Room database through the ChatMessageDao interface.
 * The constructor prepares an insertion adapter, delete and update adapters keyed on id, and
 * shared statements that rewrite a room's last-message columns or empty the table. The public
 * methods bind their arguments into these prepared objects and run them. Each write asserts it is
 * not inside a Room suspending transaction and wraps its work in a begin, setTransactionSuccessful
 * and end block, so a failure rolls back that call's changes. observeAll exposes a caller-supplied
 * query as LiveData, with readEntity mapping each row into an entity.
 */
package mirivik.fintech.oorth.db.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mirivik.fintech.oorth.db.room.entity.ChatRoomPersonal;

/**
 * All fields are final and assigned in the constructor. The adapters and statements are shared by
 * every call on this instance, and nothing else is stored between calls.
 */
public final class ChatRoomPersonalDao_Impl implements ChatMessageDao {
    /**
     * Supplies transactions, statement compilation and the invalidation tracker that drives
     * observeAll.
     */
    private final androidx.room.RoomDatabase __db;
    /**
     * Writes complete rows with INSERT OR REPLACE for insert and insertAll.
     */
    private final androidx.room.EntityInsertionAdapter<ChatRoomPersonal> __insertionAdapterOfChatRoomPersonal;
    /**
     * Removes one row by id. Only the id field of the entity passed to delete is bound.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<ChatRoomPersonal> __deletionAdapterOfChatRoomPersonal;
    /**
     * Overwrites all 25 columns of the row whose id equals the entity's id.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<ChatRoomPersonal> __updateAdapterOfChatRoomPersonal;

    /**
     * Backs updateLastMessage. Its five parameters are bound in the order message, age text,
     * create time, unread count, chat id.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfUpdateLastMessage;

    /**
     * Backs clear. It has no parameters, so nothing is bound before it runs.
     */
    private final androidx.room.SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Only defines SQL text and binding code. Nothing is compiled or executed until a method first
     * uses one of these objects.
     */
    public ChatRoomPersonalDao_Impl(final androidx.room.RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfChatRoomPersonal = new androidx.room.EntityInsertionAdapter<ChatRoomPersonal>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a new row colliding with an existing one on a unique key such
                // as id deletes the old row first. insert therefore also serves as a full
                // overwrite of an existing room.
                return "INSERT OR REPLACE INTO `ChatRoomPersonal` (`id`,`fromUserId`,`toUserId`,`withUserId`,`withUserVerify`,`withUserState`,`withUserUsername`,`withUserFullname`,`withUserPhotoUrl`,`lastMessage`,`lastMessageAgo`,`lastMessageCreateAt`,`newMessagesCount`,`date`,`createAt`,`timeAgo`,`lastAuthorize_ago`,`online`,`withUserBlocked`,`sex`,`toUserId_lastView`,`fromUserId_lastView`,`removeAt`,`authorId`,`chatType`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ChatRoomPersonal value) {
                // Indexes 1 to 25 must stay in step with the column list in createQuery. Moving
                // one without the other shifts values into the wrong columns.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.fromUserId);
                stmt.bindLong(3, value.toUserId);
                stmt.bindLong(4, value.withUserId);
                stmt.bindLong(5, value.withUserVerify);
                stmt.bindLong(6, value.withUserState);
                // bindString does not take null, so nullable fields are checked first and stored
                // as SQL NULL.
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
                // Booleans are stored as 1 for true and 0 for false. readEntity reads any non-zero
                // value back as true.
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
            }
        };
        // Deletion adapter, used by delete
        this.__deletionAdapterOfChatRoomPersonal = new androidx.room.EntityDeletionOrUpdateAdapter<ChatRoomPersonal>(__db) {
            @Override
            public String createQuery() {
                // Matches on id alone. An entity whose id has no stored row deletes nothing and
                // raises no error.
                return "DELETE FROM `ChatRoomPersonal` WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ChatRoomPersonal value) {
                // Because only id is bound, the other fields of the passed entity have no effect
                // on which row is removed.
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfChatRoomPersonal = new androidx.room.EntityDeletionOrUpdateAdapter<ChatRoomPersonal>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation stop the statement with an exception,
                // leaving the stored row unchanged.
                return "UPDATE OR ABORT `ChatRoomPersonal` SET `id` = ?,`fromUserId` = ?,`toUserId` = ?,`withUserId` = ?,`withUserVerify` = ?,`withUserState` = ?,`withUserUsername` = ?,`withUserFullname` = ?,`withUserPhotoUrl` = ?,`lastMessage` = ?,`lastMessageAgo` = ?,`lastMessageCreateAt` = ?,`newMessagesCount` = ?,`date` = ?,`createAt` = ?,`timeAgo` = ?,`lastAuthorize_ago` = ?,`online` = ?,`withUserBlocked` = ?,`sex` = ?,`toUserId_lastView` = ?,`fromUserId_lastView` = ?,`removeAt` = ?,`authorId` = ?,`chatType` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ChatRoomPersonal value) {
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
                // The 26th parameter repeats id for the WHERE clause, after the 25 SET values.
                stmt.bindLong(26, value.id);
            }
        };
        this.__preparedStmtOfUpdateLastMessage = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Touches only the four last-message columns, so participant, status and view
                // columns keep their stored values.
                final String _query = "UPDATE ChatRoomPersonal SET lastMessage=?, lastMessageAgo=?, lastMessageCreateAt=?, newMessagesCount=? WHERE id=?";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteAll = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every ChatRoomPersonal row is removed.
                final String _query = "DELETE FROM ChatRoomPersonal";
                return _query;
            }
        };
        // Delete-by-id statement is created but never kept
        new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM ChatRoomPersonal WHERE id=?";
                return _query;
            }
        };
    }

    @Override
    public void clear() {
        __db.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement. The finally block releases it even on
        // failure so the next clear can reuse it.
        androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // On an already empty table this removes zero rows and still commits.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public void insertAll(List<ChatRoomPersonal> chatList) {
        // Throws if called from inside a Room suspending transaction, because this method opens
        // its own blocking transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list goes in one transaction. An exception on any element skips
            // setTransactionSuccessful, so endTransaction rolls back the earlier elements too. An
            // empty list commits without writing anything.
            __insertionAdapterOfChatRoomPersonal.insert(chatList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insert(ChatRoomPersonal chatRoomPersonal) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Same pattern for one entity. An existing row with the same id is replaced, not
            // duplicated.
            __insertionAdapterOfChatRoomPersonal.insert(chatRoomPersonal);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<ChatRoomPersonal>> observeAll(final androidx.sqlite.db.SupportSQLiteQuery query) {
        // Registers interest in ChatRoomPersonal only, so the LiveData re-queries while observed
        // after writes to that table. The false flag means the callable is not run inside a
        // transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"ChatRoomPersonal"}, false, new Callable<List<ChatRoomPersonal>>() {
            @Override
            public List<ChatRoomPersonal> call() throws Exception {
                // The caller's query decides which rows and columns are read. readEntity handles
                // columns that are missing from the result.
                final Cursor _cursor = DBUtil.query(__db, query, false, null);
                final List<ChatRoomPersonal> _result;
                try {
                    // Built inside try so the cursor is closed before the list is returned. An
                    // empty result gives an empty list rather than null.
                    _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(readEntity(_cursor));
                    }
                } finally {
                    _cursor.close();
                }
                return _result;
            }
        });
    }

    /**
     * Maps the row the cursor currently points at; observeAll advances the cursor. Each column
     * index is looked up by name for every row. A column absent from the query gives -1, and that
     * field keeps the value of a freshly constructed ChatRoomPersonal. For example, selecting only
     * id and withUserUsername fills those two fields and leaves the rest at their defaults.
     */
    private ChatRoomPersonal readEntity(Cursor _cursor) {
        final ChatRoomPersonal _entity;

        final int _cursorIndexOfId = _cursor.getColumnIndex("id");
        final int _cursorIndexOfFromUserId = _cursor.getColumnIndex("fromUserId");
        final int _cursorIndexOfToUserId = _cursor.getColumnIndex("toUserId");
        final int _cursorIndexOfWithUserId = _cursor.getColumnIndex("withUserId");
        final int _cursorIndexOfWithUserVerify = _cursor.getColumnIndex("withUserVerify");
        final int _cursorIndexOfWithUserState = _cursor.getColumnIndex("withUserState");
        final int _cursorIndexOfWithUserUsername = _cursor.getColumnIndex("withUserUsername");
        final int _cursorIndexOfWithUserFullname = _cursor.getColumnIndex("withUserFullname");
        final int _cursorIndexOfWithUserPhotoUrl = _cursor.getColumnIndex("withUserPhotoUrl");
        final int _cursorIndexOfLastMessage = _cursor.getColumnIndex("lastMessage");
        final int _cursorIndexOfLastMessageAgo = _cursor.getColumnIndex("lastMessageAgo");
        final int _cursorIndexOfLastMessageCreateAt = _cursor.getColumnIndex("lastMessageCreateAt");
        final int _cursorIndexOfNewMessagesCount = _cursor.getColumnIndex("newMessagesCount");
        final int _cursorIndexOfDate = _cursor.getColumnIndex("date");
        final int _cursorIndexOfCreateAt = _cursor.getColumnIndex("createAt");
        final int _cursorIndexOfTimeAgo = _cursor.getColumnIndex("timeAgo");
        final int _cursorIndexOfLastAuthorizeAgo = _cursor.getColumnIndex("lastAuthorize_ago");
        final int _cursorIndexOfOnline = _cursor.getColumnIndex("online");
        final int _cursorIndexOfWithUserBlocked = _cursor.getColumnIndex("withUserBlocked");
        final int _cursorIndexOfSex = _cursor.getColumnIndex("sex");
        final int _cursorIndexOfToUserIdLastView = _cursor.getColumnIndex("toUserId_lastView");
        final int _cursorIndexOfFromUserIdLastView = _cursor.getColumnIndex("fromUserId_lastView");
        final int _cursorIndexOfRemoveAt = _cursor.getColumnIndex("removeAt");
        final int _cursorIndexOfAuthorId = _cursor.getColumnIndex("authorId");
        final int _cursorIndexOfChatType = _cursor.getColumnIndex("chatType");
        _entity = new ChatRoomPersonal();
        if (_cursorIndexOfId != -1) {
            final int _tmpId;
            // id and createAt are read with getInt, matching their int fields, while the user ids,
            // authorId and chatType use getLong.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _entity.id = _tmpId;
        }
        if (_cursorIndexOfFromUserId != -1) {
            final long _tmpFromUserId;
            _tmpFromUserId = _cursor.getLong(_cursorIndexOfFromUserId);
            _entity.fromUserId = _tmpFromUserId;
        }
        if (_cursorIndexOfToUserId != -1) {
            final long _tmpToUserId;
            _tmpToUserId = _cursor.getLong(_cursorIndexOfToUserId);
            _entity.toUserId = _tmpToUserId;
        }
        if (_cursorIndexOfWithUserId != -1) {
            final long _tmpWithUserId;
            _tmpWithUserId = _cursor.getLong(_cursorIndexOfWithUserId);
            _entity.withUserId = _tmpWithUserId;
        }
        if (_cursorIndexOfWithUserVerify != -1) {
            final int _tmpWithUserVerify;
            _tmpWithUserVerify = _cursor.getInt(_cursorIndexOfWithUserVerify);
            _entity.withUserVerify = _tmpWithUserVerify;
        }
        if (_cursorIndexOfWithUserState != -1) {
            final int _tmpWithUserState;
            _tmpWithUserState = _cursor.getInt(_cursorIndexOfWithUserState);
            _entity.withUserState = _tmpWithUserState;
        }
        if (_cursorIndexOfWithUserUsername != -1) {
            final String _tmpWithUserUsername;
            // getString yields null for a NULL column, so strings stored as NULL read back as
            // null.
            _tmpWithUserUsername = _cursor.getString(_cursorIndexOfWithUserUsername);
            _entity.withUserUsername = _tmpWithUserUsername;
        }
        if (_cursorIndexOfWithUserFullname != -1) {
            final String _tmpWithUserFullname;
            _tmpWithUserFullname = _cursor.getString(_cursorIndexOfWithUserFullname);
            _entity.withUserFullname = _tmpWithUserFullname;
        }
        if (_cursorIndexOfWithUserPhotoUrl != -1) {
            final String _tmpWithUserPhotoUrl;
            _tmpWithUserPhotoUrl = _cursor.getString(_cursorIndexOfWithUserPhotoUrl);
            _entity.withUserPhotoUrl = _tmpWithUserPhotoUrl;
        }
        if (_cursorIndexOfLastMessage != -1) {
            final String _tmpLastMessage;
            _tmpLastMessage = _cursor.getString(_cursorIndexOfLastMessage);
            _entity.lastMessage = _tmpLastMessage;
        }
        if (_cursorIndexOfLastMessageAgo != -1) {
            final String _tmpLastMessageAgo;
            _tmpLastMessageAgo = _cursor.getString(_cursorIndexOfLastMessageAgo);
            _entity.lastMessageAgo = _tmpLastMessageAgo;
        }
        if (_cursorIndexOfLastMessageCreateAt != -1) {
            final long _tmpLastMessageCreateAt;
            _tmpLastMessageCreateAt = _cursor.getLong(_cursorIndexOfLastMessageCreateAt);
            _entity.lastMessageCreateAt = _tmpLastMessageCreateAt;
        }
        if (_cursorIndexOfNewMessagesCount != -1) {
            final int _tmpNewMessagesCount;
            _tmpNewMessagesCount = _cursor.getInt(_cursorIndexOfNewMessagesCount);
            _entity.newMessagesCount = _tmpNewMessagesCount;
        }
        if (_cursorIndexOfDate != -1) {
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _entity.date = _tmpDate;
        }
        if (_cursorIndexOfCreateAt != -1) {
            final int _tmpCreateAt;
            _tmpCreateAt = _cursor.getInt(_cursorIndexOfCreateAt);
            _entity.createAt = _tmpCreateAt;
        }
        if (_cursorIndexOfTimeAgo != -1) {
            final String _tmpTimeAgo;
            _tmpTimeAgo = _cursor.getString(_cursorIndexOfTimeAgo);
            _entity.timeAgo = _tmpTimeAgo;
        }
        if (_cursorIndexOfLastAuthorizeAgo != -1) {
            final String _tmpLastAuthorizeAgo;
            _tmpLastAuthorizeAgo = _cursor.getString(_cursorIndexOfLastAuthorizeAgo);
            _entity.lastAuthorize_ago = _tmpLastAuthorizeAgo;
        }
        if (_cursorIndexOfOnline != -1) {
            final boolean _tmpOnline;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfOnline);
            // Any non-zero stored value becomes true, matching the 1 or 0 written by the adapters.
            _tmpOnline = _tmp != 0;
            _entity.online = _tmpOnline;
        }
        if (_cursorIndexOfWithUserBlocked != -1) {
            final boolean _tmpWithUserBlocked;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfWithUserBlocked);
            _tmpWithUserBlocked = _tmp_1 != 0;
            _entity.withUserBlocked = _tmpWithUserBlocked;
        }
        if (_cursorIndexOfSex != -1) {
            final int _tmpSex;
            _tmpSex = _cursor.getInt(_cursorIndexOfSex);
            _entity.sex = _tmpSex;
        }
        if (_cursorIndexOfToUserIdLastView != -1) {
            final String _tmpToUserIdLastView;
            _tmpToUserIdLastView = _cursor.getString(_cursorIndexOfToUserIdLastView);
            _entity.toUserId_lastView = _tmpToUserIdLastView;
        }
        if (_cursorIndexOfFromUserIdLastView != -1) {
            final String _tmpFromUserIdLastView;
            _tmpFromUserIdLastView = _cursor.getString(_cursorIndexOfFromUserIdLastView);
            _entity.fromUserId_lastView = _tmpFromUserIdLastView;
        }
        if (_cursorIndexOfRemoveAt != -1) {
            final String _tmpRemoveAt;
            _tmpRemoveAt = _cursor.getString(_cursorIndexOfRemoveAt);
            _entity.removeAt = _tmpRemoveAt;
        }
        if (_cursorIndexOfAuthorId != -1) {
            final long _tmpAuthorId;
            _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
            _entity.authorId = _tmpAuthorId;
        }
        if (_cursorIndexOfChatType != -1) {
            final long _tmpChatType;
            _tmpChatType = _cursor.getLong(_cursorIndexOfChatType);
            _entity.chatType = _tmpChatType;
        }
        // Never null. A row with none of the known columns still produces a default entity.
        return _entity;
    }

    @Override
    public void delete(ChatRoomPersonal chatRoomPersonal) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the entity's id and runs the DELETE. A missing row affects zero rows
            // and is not treated as an error.
            __deletionAdapterOfChatRoomPersonal.handle(chatRoomPersonal);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Rewrites the last-message summary of one room. For example, updateLastMessage(7, "hi", "5
     * min", 500L, 3) sets lastMessage to 'hi', lastMessageAgo to '5 min', lastMessageCreateAt to
     * 500 and newMessagesCount to 3 on the row with id 7. If no row has id 7, nothing changes and
     * no exception is raised.
     */
    @Override
    public void updateLastMessage(int chatId, String message, String lastMessageAgo, long createTime, int unreadCount) {
        __db.assertNotSuspendingTransaction();
        // Binding happens on the acquired statement before the transaction begins. The statement
        // stays held until the release in finally.
        final androidx.sqlite.db.SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastMessage.acquire();
        // Both text arguments may be null and then store SQL NULL. The numeric arguments are bound
        // as integers directly.
        if (message == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, message);
        }
        if (lastMessageAgo == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, lastMessageAgo);
        }
        _stmt.bindLong(3, createTime);
        _stmt.bindLong(4, unreadCount);
        // chatId is bound last because the WHERE placeholder is the fifth in the SQL.
        _stmt.bindLong(5, chatId);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after endTransaction so no other caller receives the statement while this
            // transaction is still open.
            __preparedStmtOfUpdateLastMessage.release(_stmt);
        }
    }
}
