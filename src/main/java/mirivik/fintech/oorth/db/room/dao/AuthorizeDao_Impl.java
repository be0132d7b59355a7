/*
 * Stores and reads UserAccount records in the Authorize table of the Room database given to its
 * constructor. insert binds every field of an account into a 45-column INSERT OR REPLACE,
 * deleteAll runs one shared DELETE, and getAll wraps a SELECT in LiveData whose Callable turns
 * each cursor row back into a UserAccount. The column order in the INSERT text, the placeholder
 * numbers in bind and the column names looked up in getAll must stay in step, so adding, renaming
 * or reordering a field means editing all three. Both writes run the same sequence of calls on the
 * database, with the closing call in a finally block.
 */
package mirivik.fintech.oorth.db.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mirivik.fintech.oorth.db.room.entity.UserAccount;

public final class AuthorizeDao_Impl implements AuthorizeDao {
    /**
     * Every statement here is built against this database, and every call sequence in insert and
     * deleteAll runs on it; set once in the constructor.
     */
    private final androidx.room.RoomDatabase database;

    /**
     * Reused by every insert, so the INSERT text and the bind logic exist once per DAO instead of
     * once per call.
     */
    private final androidx.room.EntityInsertionAdapter<UserAccount> insertionAdapter;

    /**
     * One DELETE statement shared by all deleteAll calls; each call takes it with a() and must
     * hand it back with release, which deleteAll does in its finally block.
     */
    private final androidx.room.SharedSQLiteStatement deleteAllStatement;

    /**
     * Builds all statement objects up front; nothing touches the database until insert, deleteAll
     * or getAll is called.
     */
    public AuthorizeDao_Impl(androidx.room.RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<UserAccount>(database) {
            // d() supplies the SQL text for this adapter, and bind below fills its placeholders.
            @Override
            public String createQuery() {
                // OR REPLACE turns insert into an upsert: when the new row breaks a uniqueness
                // constraint, the old row is dropped and the new one written, so saving the same
                // account twice leaves one row with the newer values. The 45 columns match 45
                // placeholders, and column n is filled by bind index n.
                return "INSERT OR REPLACE INTO `Authorize` (`id`,`username`,`fullname`,`state`,`admob`,`ghost`,`verify`,`balance`,`facebookId`,`friendsCount`,`communityCount`,`passwordChanged`,`allowComments`,`allowPhotosComments`,`allowVideoComments`,`allowMessages`,`allowLikesGCM`,`allowCommentsGCM`,`allowFollowerGCM`,`allowGiftsGCM`,`allowMessagesGCM`,`allowCommentReplyGCM`,`photoUrl`,`coverUrl`,`allowShowMyInfo`,`allowShowMyVideos`,`allowShowMyFriends`,`allowShowMyPhotos`,`allowShowMyGifts`,`jumlahKomunitas`,`googleId`,`notificationsCount`,`messagesCount`,`guestsCount`,`lat`,`lng`,`firstLogin`,`countMinat`,`accessToken`,`gcmToken`,`oorthHashId`,`glId`,`language`,`phone`,`email`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills the placeholders by 1-based position: index 1 is id, 2 username, 3 fullname,
            // and so on through 45, which is email. Every numeric field is always bound; every
            // String field is checked for null first.
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UserAccount value) {
                // id is always bound, so an account with id 0 is stored like any other, though
                // getAll's id > 0 filter never returns it.
                stmt.bindLong(1, value.getAccountId());
                // A null String is written as SQL NULL instead of being passed to bindString;
                // getAll reads it back with getString as null, so a null field survives the round
                // trip.
                if (value.getUsername() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUsername());
                }
                if (value.getFullname() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFullname());
                }
                // From here to index 38, every field except lat and lng goes through bindLong, and
                // getAll reads each one back with getInt.
                stmt.bindLong(4, value.getState());
                stmt.bindLong(5, value.getAdmob());
                stmt.bindLong(6, value.getGhost());
                stmt.bindLong(7, value.getVerify());
                stmt.bindLong(8, value.getBalance());
                if (value.getFbId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFbId());
                }
                stmt.bindLong(10, value.getFriendsCount());
                stmt.bindLong(11, value.getCommunityCount());
                stmt.bindLong(12, value.getPasswordChanged());
                stmt.bindLong(13, value.getAllowComments());
                stmt.bindLong(14, value.getAllowPhotosComments());
                stmt.bindLong(15, value.getAllowVideoComments());
                stmt.bindLong(16, value.getAllowMessages());
                stmt.bindLong(17, value.getAllowLikesGCM());
                stmt.bindLong(18, value.getAllowCommentsGCM());
                stmt.bindLong(19, value.getAllowFollowersGCM());
                stmt.bindLong(20, value.getAllowGiftsGCM());
                stmt.bindLong(21, value.getAllowMessagesGCM());
                stmt.bindLong(22, value.getAllowCommentReplyGCM());
                // photoUrl and coverUrl get the same null check at indexes 23 and 24.
                if (value.getLowPhotoUrl() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getLowPhotoUrl());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getCoverUrl());
                }
                stmt.bindLong(25, value.getAllowShowMyInfo());
                stmt.bindLong(26, value.getAllowShowMyVideos());
                stmt.bindLong(27, value.getAllowShowMyFriends());
                stmt.bindLong(28, value.getAllowShowMyPhotos());
                stmt.bindLong(29, value.getAllowShowMyGifts());
                stmt.bindLong(30, value.getCommunityStatus());
                stmt.bindLong(31, value.getGoogleId());
                stmt.bindLong(32, value.getNotificationsCount());
                stmt.bindLong(33, value.getMessagesCount());
                stmt.bindLong(34, value.getGuestsCount());
                // lat and lng are the only fields bound as doubles; getAll reads them with
                // getDouble.
                stmt.bindDouble(35, value.getLatitude());
                stmt.bindDouble(36, value.getLongitude());
                stmt.bindLong(37, value.getFirstLogin());
                stmt.bindLong(38, value.getCountMinat());
                // Indexes 39 to 45 are all Strings, and each gets the null check.
                if (value.getAccessToken() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.getAccessToken());
                }
                if (value.getPushToken() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.getPushToken());
                }
                if (value.getHashId() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getHashId());
                }
                if (value.getGlId() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.getGlId());
                }
                if (value.getLanguage() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getLanguage());
                }
                if (value.getPhone() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getPhone());
                }
                // Email fills placeholder 45, the last one; a new column needs a new entry in the
                // column list, a new ? in VALUES and the next index here.
                if (value.getEmail() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.getEmail());
                }
            }
        };
        // The delete and update adapters are built but never kept.
        new androidx.room.EntityDeletionOrUpdateAdapter<UserAccount>(database) {
            // Fills the single placeholder of this adapter's DELETE with the account's id.
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UserAccount value) {
                stmt.bindLong(1, value.getAccountId());
            }

            // Removes the rows whose id equals the bound id; the other fields of the account play
            // no part.
            @Override
            public String createQuery() {
                return "DELETE FROM `Authorize` WHERE `id` = ?";
            }
        };
        new androidx.room.EntityDeletionOrUpdateAdapter<UserAccount>(database) {
            // Binds the same 45 values in the same order as the insert's bind, then binds the id
            // again at 46 for the WHERE clause. Both come from getId, so the row keeps its id
            // while every other column is overwritten.
            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, UserAccount value) {
                stmt.bindLong(1, value.getAccountId());
                if (value.getUsername() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUsername());
                }
                if (value.getFullname() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFullname());
                }
                stmt.bindLong(4, value.getState());
                stmt.bindLong(5, value.getAdmob());
                stmt.bindLong(6, value.getGhost());
                stmt.bindLong(7, value.getVerify());
                stmt.bindLong(8, value.getBalance());
                if (value.getFbId() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getFbId());
                }
                stmt.bindLong(10, value.getFriendsCount());
                stmt.bindLong(11, value.getCommunityCount());
                stmt.bindLong(12, value.getPasswordChanged());
                stmt.bindLong(13, value.getAllowComments());
                stmt.bindLong(14, value.getAllowPhotosComments());
                stmt.bindLong(15, value.getAllowVideoComments());
                stmt.bindLong(16, value.getAllowMessages());
                stmt.bindLong(17, value.getAllowLikesGCM());
                stmt.bindLong(18, value.getAllowCommentsGCM());
                stmt.bindLong(19, value.getAllowFollowersGCM());
                stmt.bindLong(20, value.getAllowGiftsGCM());
                stmt.bindLong(21, value.getAllowMessagesGCM());
                stmt.bindLong(22, value.getAllowCommentReplyGCM());
                if (value.getLowPhotoUrl() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getLowPhotoUrl());
                }
                if (value.getCoverUrl() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getCoverUrl());
                }
                stmt.bindLong(25, value.getAllowShowMyInfo());
                stmt.bindLong(26, value.getAllowShowMyVideos());
                stmt.bindLong(27, value.getAllowShowMyFriends());
                stmt.bindLong(28, value.getAllowShowMyPhotos());
                stmt.bindLong(29, value.getAllowShowMyGifts());
                stmt.bindLong(30, value.getCommunityStatus());
                stmt.bindLong(31, value.getGoogleId());
                stmt.bindLong(32, value.getNotificationsCount());
                stmt.bindLong(33, value.getMessagesCount());
                stmt.bindLong(34, value.getGuestsCount());
                stmt.bindDouble(35, value.getLatitude());
                stmt.bindDouble(36, value.getLongitude());
                stmt.bindLong(37, value.getFirstLogin());
                stmt.bindLong(38, value.getCountMinat());
                if (value.getAccessToken() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.getAccessToken());
                }
                if (value.getPushToken() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.getPushToken());
                }
                if (value.getHashId() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getHashId());
                }
                if (value.getGlId() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.getGlId());
                }
                if (value.getLanguage() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getLanguage());
                }
                if (value.getPhone() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getPhone());
                }
                if (value.getEmail() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.getEmail());
                }
                stmt.bindLong(46, value.getAccountId());
            }

            // OR ABORT makes a constraint conflict stop this statement and undo its change, where
            // the insert's OR REPLACE would drop the clashing row; an account whose id matches no
            // row changes nothing.
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `Authorize` SET `id` = ?,`username` = ?,`fullname` = ?,`state` = ?,`admob` = ?,`ghost` = ?,`verify` = ?,`balance` = ?,`facebookId` = ?,`friendsCount` = ?,`communityCount` = ?,`passwordChanged` = ?,`allowComments` = ?,`allowPhotosComments` = ?,`allowVideoComments` = ?,`allowMessages` = ?,`allowLikesGCM` = ?,`allowCommentsGCM` = ?,`allowFollowerGCM` = ?,`allowGiftsGCM` = ?,`allowMessagesGCM` = ?,`allowCommentReplyGCM` = ?,`photoUrl` = ?,`coverUrl` = ?,`allowShowMyInfo` = ?,`allowShowMyVideos` = ?,`allowShowMyFriends` = ?,`allowShowMyPhotos` = ?,`allowShowMyGifts` = ?,`jumlahKomunitas` = ?,`googleId` = ?,`notificationsCount` = ?,`messagesCount` = ?,`guestsCount` = ?,`lat` = ?,`lng` = ?,`firstLogin` = ?,`countMinat` = ?,`accessToken` = ?,`gcmToken` = ?,`oorthHashId` = ?,`glId` = ?,`language` = ?,`phone` = ?,`email` = ? WHERE `id` = ?";
            }
        };
        // Holds a fixed DELETE with no placeholders, so nothing is bound before it runs.
        this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so every row goes, including rows with id 0 or below that
                // getAll never shows.
                String _query = "DELETE FROM Authorize";
                return _query;
            }
        };
    }

    @Override
    public void insert(UserAccount userAccount) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(userAccount);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        androidx.sqlite.db.SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            // The count of deleted rows that executeUpdateDelete returns is dropped; on an empty
            // table it is 0 and the call still succeeds.
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }

    @Override
    public LiveData<List<UserAccount>> getAll() {
        // Only rows with an id above zero come back: an account saved with id 0 or a negative id
        // is stored by insert but never listed here.
        final String _sql = "SELECT * FROM Authorize WHERE id > 0";
        // The 0 is the number of bind arguments, since this SQL has no placeholders.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        // Ties the LiveData to the Authorize table, the same table insert and deleteAll write to;
        // false asks createLiveData not to run the Callable inside a transaction.
        return database.getInvalidationTracker().createLiveData(new String[]{"Authorize"}, false, new Callable<List<UserAccount>>() {
            @Override
            public List<UserAccount> call() throws Exception {
                // A new cursor is opened on every computation and closed in the finally block at
                // the end of call, even when building an item throws.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Each column position is looked up by name once, before the loop, so the
                    // mapping does not depend on the order in which SELECT * returns columns.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                    final int _cursorIndexOfFullname = CursorUtil.getColumnIndexOrThrow(_cursor, "fullname");
                    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                    final int _cursorIndexOfAdmob = CursorUtil.getColumnIndexOrThrow(_cursor, "admob");
                    final int _cursorIndexOfGhost = CursorUtil.getColumnIndexOrThrow(_cursor, "ghost");
                    final int _cursorIndexOfVerify = CursorUtil.getColumnIndexOrThrow(_cursor, "verify");
                    final int _cursorIndexOfBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "balance");
                    final int _cursorIndexOfFacebookId = CursorUtil.getColumnIndexOrThrow(_cursor, "facebookId");
                    final int _cursorIndexOfFriendsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "friendsCount");
                    final int _cursorIndexOfCommunityCount = CursorUtil.getColumnIndexOrThrow(_cursor, "communityCount");
                    final int _cursorIndexOfPasswordChanged = CursorUtil.getColumnIndexOrThrow(_cursor, "passwordChanged");
                    final int _cursorIndexOfAllowComments = CursorUtil.getColumnIndexOrThrow(_cursor, "allowComments");
                    final int _cursorIndexOfAllowPhotosComments = CursorUtil.getColumnIndexOrThrow(_cursor, "allowPhotosComments");
                    final int _cursorIndexOfAllowVideoComments = CursorUtil.getColumnIndexOrThrow(_cursor, "allowVideoComments");
                    final int _cursorIndexOfAllowMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMessages");
                    final int _cursorIndexOfAllowLikesGCM = CursorUtil.getColumnIndexOrThrow(_cursor, "allowLikesGCM");
                    final int _cursorIndexOfAllowCommentsGCM = CursorUtil.getColumnIndexOrThrow(_cursor, "allowCommentsGCM");
                    final int _cursorIndexOfAllowFollowerGCM = CursorUtil.getColumnIndexOrThrow(_cursor, "allowFollowerGCM");
                    final int _cursorIndexOfAllowGiftsGCM = CursorUtil.getColumnIndexOrThrow(_cursor, "allowGiftsGCM");
                    final int _cursorIndexOfAllowMessagesGCM = CursorUtil.getColumnIndexOrThrow(_cursor, "allowMessagesGCM");
                    final int _cursorIndexOfAllowCommentReplyGCM = CursorUtil.getColumnIndexOrThrow(_cursor, "allowCommentReplyGCM");
                    final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUrl");
                    final int _cursorIndexOfCoverUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "coverUrl");
                    final int _cursorIndexOfAllowShowMyInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "allowShowMyInfo");
                    final int _cursorIndexOfAllowShowMyVideos = CursorUtil.getColumnIndexOrThrow(_cursor, "allowShowMyVideos");
                    final int _cursorIndexOfAllowShowMyFriends = CursorUtil.getColumnIndexOrThrow(_cursor, "allowShowMyFriends");
                    final int _cursorIndexOfAllowShowMyPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "allowShowMyPhotos");
                    final int _cursorIndexOfAllowShowMyGifts = CursorUtil.getColumnIndexOrThrow(_cursor, "allowShowMyGifts");
                    final int _cursorIndexOfJumlahKomunitas = CursorUtil.getColumnIndexOrThrow(_cursor, "jumlahKomunitas");
                    final int _cursorIndexOfGoogleId = CursorUtil.getColumnIndexOrThrow(_cursor, "googleId");
                    final int _cursorIndexOfNotificationsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "notificationsCount");
                    final int _cursorIndexOfMessagesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messagesCount");
                    final int _cursorIndexOfGuestsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "guestsCount");
                    final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
                    final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
                    final int _cursorIndexOfFirstLogin = CursorUtil.getColumnIndexOrThrow(_cursor, "firstLogin");
                    final int _cursorIndexOfCountMinat = CursorUtil.getColumnIndexOrThrow(_cursor, "countMinat");
                    final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "accessToken");
                    final int _cursorIndexOfGcmToken = CursorUtil.getColumnIndexOrThrow(_cursor, "gcmToken");
                    final int _cursorIndexOfGlHashId = CursorUtil.getColumnIndexOrThrow(_cursor, "oorthHashId");
                    final int _cursorIndexOfGlId = CursorUtil.getColumnIndexOrThrow(_cursor, "glId");
                    final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "language");
                    final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
                    final int _cursorIndexOfPhone2 = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
                    // Sized to the row count; an empty table yields an empty list, never null.
                    final List<UserAccount> _result = new ArrayList<UserAccount>(_cursor.getCount());
                    // Builds one UserAccount per row, setting its fields in the same order as the
                    // INSERT's column list.
                    while (_cursor.moveToNext()) {
                        final UserAccount _item;
                        _item = new UserAccount();
                        final long _tmpID;
                        // id is read with getLong, matching the bindLong used to store it.
                        _tmpID = _cursor.getLong(_cursorIndexOfId);
                        _item.setAccountId(_tmpID);
                        final String _tmpUsername;
                        _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        _item.setUsername(_tmpUsername);
                        final String _tmpFullname;
                        _tmpFullname = _cursor.getString(_cursorIndexOfFullname);
                        _item.setFullname(_tmpFullname);
                        final int _tmpState;
                        _tmpState = _cursor.getInt(_cursorIndexOfState);
                        _item.setState(_tmpState);
                        final int _tmpAdmob;
                        _tmpAdmob = _cursor.getInt(_cursorIndexOfAdmob);
                        _item.setAdmob(_tmpAdmob);
                        final int _tmpGhost;
                        _tmpGhost = _cursor.getInt(_cursorIndexOfGhost);
                        _item.setGhost(_tmpGhost);
                        final int _tmpVerify;
                        _tmpVerify = _cursor.getInt(_cursorIndexOfVerify);
                        _item.setVerify(_tmpVerify);
                        final int _tmpBalance;
                        // balance is stored with bindLong and read back with getInt, the same as
                        // the other integer fields.
                        _tmpBalance = _cursor.getInt(_cursorIndexOfBalance);
                        _item.setBalance(_tmpBalance);
                        final String _tmpFacebookId;
                        _tmpFacebookId = _cursor.getString(_cursorIndexOfFacebookId);
                        _item.setFbId(_tmpFacebookId);
                        final int _tmpFriendsCount;
                        _tmpFriendsCount = _cursor.getInt(_cursorIndexOfFriendsCount);
                        _item.setFriendsCount(_tmpFriendsCount);
                        final int _tmpCommunityCount;
                        _tmpCommunityCount = _cursor.getInt(_cursorIndexOfCommunityCount);
                        _item.setCommunityCount(_tmpCommunityCount);
                        final int _tmpPasswordChanged;
                        _tmpPasswordChanged = _cursor.getInt(_cursorIndexOfPasswordChanged);
                        _item.setPasswordChanged(_tmpPasswordChanged);
                        final int _tmpAllowComments;
                        _tmpAllowComments = _cursor.getInt(_cursorIndexOfAllowComments);
                        _item.setAllowComments(_tmpAllowComments);
                        final int _tmpAllowPhotosComments;
                        _tmpAllowPhotosComments = _cursor.getInt(_cursorIndexOfAllowPhotosComments);
                        _item.setAllowPhotosComments(_tmpAllowPhotosComments);
                        final int _tmpAllowVideoComments;
                        _tmpAllowVideoComments = _cursor.getInt(_cursorIndexOfAllowVideoComments);
                        _item.setAllowVideoComments(_tmpAllowVideoComments);
                        final int _tmpAllowMessages;
                        _tmpAllowMessages = _cursor.getInt(_cursorIndexOfAllowMessages);
                        _item.setAllowMessages(_tmpAllowMessages);
                        final int _tmpAllowLikesGCM;
                        _tmpAllowLikesGCM = _cursor.getInt(_cursorIndexOfAllowLikesGCM);
                        _item.setAllowLikesGCM(_tmpAllowLikesGCM);
                        final int _tmpAllowCommentsGCM;
                        _tmpAllowCommentsGCM = _cursor.getInt(_cursorIndexOfAllowCommentsGCM);
                        _item.setAllowCommentsGCM(_tmpAllowCommentsGCM);
                        final int _tmpAllowFollowerGCM;
                        _tmpAllowFollowerGCM = _cursor.getInt(_cursorIndexOfAllowFollowerGCM);
                        _item.setAllowFollowersGCM(_tmpAllowFollowerGCM);
                        final int _tmpAllowGiftsGCM;
                        _tmpAllowGiftsGCM = _cursor.getInt(_cursorIndexOfAllowGiftsGCM);
                        _item.setAllowGiftsGCM(_tmpAllowGiftsGCM);
                        final int _tmpAllowMessagesGCM;
                        _tmpAllowMessagesGCM = _cursor.getInt(_cursorIndexOfAllowMessagesGCM);
                        _item.setAllowMessagesGCM(_tmpAllowMessagesGCM);
                        final int _tmpAllowCommentReplyGCM;
                        _tmpAllowCommentReplyGCM = _cursor.getInt(_cursorIndexOfAllowCommentReplyGCM);
                        _item.setAllowCommentReplyGCM(_tmpAllowCommentReplyGCM);
                        final String _tmpPhotoUrl;
                        _tmpPhotoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
                        _item.setLowPhotoUrl(_tmpPhotoUrl);
                        final String _tmpCoverUrl;
                        _tmpCoverUrl = _cursor.getString(_cursorIndexOfCoverUrl);
                        _item.setCoverUrl(_tmpCoverUrl);
                        final int _tmpAllowShowMyInfo;
                        _tmpAllowShowMyInfo = _cursor.getInt(_cursorIndexOfAllowShowMyInfo);
                        _item.setAllowShowMyInfo(_tmpAllowShowMyInfo);
                        final int _tmpAllowShowMyVideos;
                        _tmpAllowShowMyVideos = _cursor.getInt(_cursorIndexOfAllowShowMyVideos);
                        _item.setAllowShowMyVideos(_tmpAllowShowMyVideos);
                        final int _tmpAllowShowMyFriends;
                        _tmpAllowShowMyFriends = _cursor.getInt(_cursorIndexOfAllowShowMyFriends);
                        _item.setAllowShowMyFriends(_tmpAllowShowMyFriends);
                        final int _tmpAllowShowMyPhotos;
                        _tmpAllowShowMyPhotos = _cursor.getInt(_cursorIndexOfAllowShowMyPhotos);
                        _item.setAllowShowMyPhotos(_tmpAllowShowMyPhotos);
                        final int _tmpAllowShowMyGifts;
                        _tmpAllowShowMyGifts = _cursor.getInt(_cursorIndexOfAllowShowMyGifts);
                        _item.setAllowShowMyGifts(_tmpAllowShowMyGifts);
                        final int _tmpJumlahKomunitas;
                        _tmpJumlahKomunitas = _cursor.getInt(_cursorIndexOfJumlahKomunitas);
                        _item.setCommunityStatus(_tmpJumlahKomunitas);
                        final int _tmpGoogleId;
                        _tmpGoogleId = _cursor.getInt(_cursorIndexOfGoogleId);
                        _item.setGoogleId(_tmpGoogleId);
                        final int _tmpNotificationsCount;
                        _tmpNotificationsCount = _cursor.getInt(_cursorIndexOfNotificationsCount);
                        _item.setNotificationsCount(_tmpNotificationsCount);
                        final int _tmpMessagesCount;
                        _tmpMessagesCount = _cursor.getInt(_cursorIndexOfMessagesCount);
                        _item.setMessagesCount(_tmpMessagesCount);
                        final int _tmpGuestsCount;
                        _tmpGuestsCount = _cursor.getInt(_cursorIndexOfGuestsCount);
                        _item.setGuestsCount(_tmpGuestsCount);
                        final double _tmpLat;
                        // lat and lng are read with getDouble, matching the bindDouble used on
                        // write.
                        _tmpLat = _cursor.getDouble(_cursorIndexOfLat);
                        _item.setLatitude(_tmpLat);
                        final double _tmpLng;
                        _tmpLng = _cursor.getDouble(_cursorIndexOfLng);
                        _item.setLongitude(_tmpLng);
                        final int _tmpFirstLogin;
                        _tmpFirstLogin = _cursor.getInt(_cursorIndexOfFirstLogin);
                        _item.setFirstLogin(_tmpFirstLogin);
                        final int _tmpCountMinat;
                        _tmpCountMinat = _cursor.getInt(_cursorIndexOfCountMinat);
                        _item.setCountMinat(_tmpCountMinat);
                        final String _tmpAccessToken;
                        // getString returns null for a SQL NULL column, so a token saved as null
                        // comes back as null.
                        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
                        _item.setAccessToken(_tmpAccessToken);
                        final String _tmpGcmToken;
                        _tmpGcmToken = _cursor.getString(_cursorIndexOfGcmToken);
                        _item.setPushToken(_tmpGcmToken);
                        final String _tmpGlHashId;
                        // The oorthHashId column is read through the index named GlHashId and
                        // stored with setOorthHashId.
                        _tmpGlHashId = _cursor.getString(_cursorIndexOfGlHashId);
                        _item.setHashId(_tmpGlHashId);
                        final String _tmpGlId;
                        _tmpGlId = _cursor.getString(_cursorIndexOfGlId);
                        _item.setGlId(_tmpGlId);
                        final String _tmpLanguage;
                        _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
                        _item.setLanguage(_tmpLanguage);
                        final String _tmpPhone;
                        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                        _item.setPhone(_tmpPhone);
                        final String _tmpPhone2;
                        // The email column, found through the index named Phone2, goes into
                        // setEmail, not setPhone.
                        _tmpPhone2 = _cursor.getString(_cursorIndexOfPhone2);
                        _item.setEmail(_tmpPhone2);
                        _result.add(_item);
                    }
                    // A fresh list is built on every run, so each value the LiveData delivers is
                    // its own list.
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
