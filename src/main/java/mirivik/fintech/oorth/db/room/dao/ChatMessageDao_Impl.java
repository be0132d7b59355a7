/*
 * Maps ChatMessage objects to rows of the ChatMessage SQLite table through Room and back again.
 * The constructor builds every adapter and reusable statement once against the given database.
 * Each write method then binds its arguments, runs one statement inside its own transaction and
 * releases the statement afterwards. Reads go two ways: findById runs a fixed SELECT * and
 * requires every column, while getAll runs a caller-supplied query behind LiveData and fills only
 * the columns that query returns, through entityFromCursor. The insert adapter, the update adapter
 * and both read paths each spell out the same column-to-property mapping, so a column change has
 * to be made in all four.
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

import mirivik.fintech.oorth.db.room.entity.ChatMessage;

/**
 * Implements RecordDao for ChatMessage rows. Every public method is a blocking call on the calling
 * thread except getAll, whose query runs later, when the returned LiveData is observed. All fields
 * are final and set in the constructor. Beyond the reusable statements, which each method acquires
 * and releases itself within the call, no state carries over from one call to the next.
 */
public final class ChatMessageDao_Impl implements RecordDao {
    /**
     * This database is shared by every adapter and statement built in the constructor, and by the
     * LiveData query in getAll.
     */
    private final RoomDatabase db;

    /**
     * Writes whole messages with INSERT OR REPLACE. It is used by insertAll for lists and by
     * insertRecord for single messages, both times inside a transaction opened by the calling
     * method.
     */
    private final EntityInsertionAdapter<ChatMessage> insertionAdapter;

    /**
     * Runs DELETE by id, binding only the message id. updateAll is its only user here, so every
     * other column of the passed messages is ignored.
     */
    private final EntityDeletionOrUpdateAdapter<ChatMessage> deletionAdapter;

    /**
     * Rewrites every column of the row whose id equals the message's id and is used by update. A
     * message with no matching row changes nothing and raises no error.
     */
    private final EntityDeletionOrUpdateAdapter<ChatMessage> updateAdapter;

    /**
     * Empties the ChatMessage table; run by deleteAll.
     */
    private final SharedSQLiteStatement clearAllStatement;

    /**
     * Deletes by a bare id value rather than by entity, so deleteById needs no ChatMessage object.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Matches rows by tempId and rewrites id, is_read, urlPreviewLink and createAt; run by
     * updateCounters.
     */
    private final SharedSQLiteStatement updateByTempIdStatement;

    /**
     * Sets is_read on rows matched by tempId; run by setCount.
     */
    private final SharedSQLiteStatement setIsReadByTempIdStatement;

    /**
     * Sets is_read on the row matched by id; run by setLevel.
     */
    private final SharedSQLiteStatement setIsReadByIdStatement;

    /**
     * Sets is_read within one chat, but only on rows whose current is_read equals a given value;
     * run by setStatus.
     */
    private final SharedSQLiteStatement setIsReadByChatIdStatement;

    /**
     * Sets showPage on every row of one chat; run by setEnabled.
     */
    private final SharedSQLiteStatement setShowPageByChatIdStatement;

    /**
     * Sets showPage on at most twenty of the newest rows of one chat; run by setVisible.
     */
    private final SharedSQLiteStatement setShowPageOfLatestStatement;

    /**
     * Builds each adapter and statement against the same database but compiles no SQL yet. Each
     * createQuery is asked for its text only when its statement is first acquired. Construction
     * therefore cannot fail on an SQL error; a bad column name would surface only when the
     * affected method first runs.
     */
    public ChatMessageDao_Impl(final RoomDatabase __db) {
        this.db = __db;
        // The anonymous subclass supplies the SQL and the binding for one entity.
        // EntityInsertionAdapter.insert calls bind and then executes for each element, reusing one
        // compiled statement across a whole list.
        this.insertionAdapter = new EntityInsertionAdapter<ChatMessage>(__db) {
            // The column list below holds 66 columns, and bind fills positions 1 to 66 in that
            // same order. Inserting a column in the middle shifts every later position here, in
            // the update adapter and in both readers.
            @Override
            public String createQuery() {
                // OR REPLACE makes SQLite delete any existing row that clashes on a unique or
                // primary key constraint before writing the new one, so storing a message that is
                // already present overwrites it instead of failing. The old row is removed whole,
                // so nothing from it survives in columns the new object leaves at defaults.
                return "INSERT OR REPLACE INTO `ChatMessage` (`id`,`fromUserId`,`fromUserState`,`fromUserVerify`,`createAt`,`listId`,`fromUserId_lastView`,`toUserId_lastView`,`is_read`,`videoUrl`,`fromUserUsername`,`lisfromUserFullnametId`,`fromUserPhotoUrl`,`message`,`imgUrl`,`imgUrlReply`,`timeAgo`,`date`,`chatId`,`replyTo`,`forwardFrom`,`sellPrice`,`replyToMessage`,`forwardToAuthor`,`replyToAuthor`,`forwardMessage`,`fileUrl`,`caption_file`,`linkTitle`,`linkDescription`,`linkImageUrl`,`replyVideoUrl`,`replyFileUrl`,`replyFileCaption`,`replyfileSize`,`fileSize`,`tempId`,`sellPostId`,`sellTitle`,`sellImgUrl`,`urlPreviewLink`,`urlPreviewTitle`,`urlPreviewDescription`,`urlPreviewDomain`,`urlPreviewImage`,`autoSend`,`showPage`,`removeAt`,`useBackground`,`localVideoUrl`,`localImageUrl`,`localDocUrl`,`deliveryState`,`profileId`,`toUserId`,`uploadPercent`,`serviceStartId`,`isPing`,`isSticker`,`isLocation`,`latitude`,`longitude`,`urlpreviewMap`,`isContact`,`contactName`,`contactNumber`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills positions in the order of the column list. Numeric getters go straight to
            // bindLong or bindDouble with no null check. Every String getter is tested first,
            // because a String may be null.
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
                // Position 1 is the id column, taken from getMessageId. The delete and update
                // adapters match rows on this same value, so it is the link between a stored row
                // and the object that wrote it.
                stmt.bindLong(1, value.getMessageId());
                stmt.bindLong(2, value.getFromUserId());
                stmt.bindLong(3, value.getFromUserState());
                stmt.bindLong(4, value.getFromUserVerify());
                stmt.bindLong(5, value.getCreateAt());
                stmt.bindLong(6, value.getListId());
                stmt.bindLong(7, value.getFromUserLastView());
                stmt.bindLong(8, value.getToUserLastView());
                stmt.bindLong(9, value.getIsRead());
                // bindString does not accept null, so each nullable String goes through bindNull
                // and is stored as SQL NULL. Both readers turn that back into null through
                // getString.
                if (value.getVideoUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getVideoUrl());
                }
                if (value.getFromUserUsername() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFromUserUsername());
                }
                // The full name is stored in the column named lisfromUserFullnametId, position 12.
                // The readers map that column back to setFromUserFullname, so the column name must
                // stay exactly as written for existing rows to be read.
                if (value.getFromUserFullname() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getFromUserFullname());
                }
                if (value.getFromUserPhotoUrl() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getFromUserPhotoUrl());
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getMessage());
                }
                if (value.getImgUrl() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getImgUrl());
                }
                if (value.getReplyImgUrl() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getReplyImgUrl());
                }
                if (value.getTimeAgo() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getTimeAgo());
                }
                if (value.getDate() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDate());
                }
                // Positions 19 to 22 are numeric and go to bindLong without a null check. The
                // readers take chatId, forwardFrom and sellPrice back with getInt and replyTo with
                // getLong.
                stmt.bindLong(19, value.getChatId());
                stmt.bindLong(20, value.getReplyTo());
                stmt.bindLong(21, value.getForwardFrom());
                stmt.bindLong(22, value.getSellPrice());
                if (value.getReplyMessage() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getReplyMessage());
                }
                if (value.getForwardUserAuthor() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getForwardUserAuthor());
                }
                if (value.getReplyUserAuthor() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getReplyUserAuthor());
                }
                if (value.getForwardMessage() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getForwardMessage());
                }
                if (value.getFileUrl() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getFileUrl());
                }
                if (value.getCaptionFile() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getCaptionFile());
                }
                if (value.getLinkTitle() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getLinkTitle());
                }
                if (value.getLinkDescription() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getLinkDescription());
                }
                if (value.getLinkImageUrl() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getLinkImageUrl());
                }
                if (value.getReplyVideoUrl() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getReplyVideoUrl());
                }
                if (value.getReplyFileUrl() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getReplyFileUrl());
                }
                if (value.getReplyFileCaption() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getReplyFileCaption());
                }
                // replyfileSize and fileSize are the two size columns, and both readers take them
                // back with getLong.
                stmt.bindLong(35, value.getReplyFileSize());
                stmt.bindLong(36, value.getFileSize());
                stmt.bindLong(37, value.getTempId());
                // getPostId feeds the sellPostId column, and the readers send that column to
                // setPostId.
                stmt.bindLong(38, value.getPostId());
                if (value.getSellTitle() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.getSellTitle());
                }
                if (value.getSellImgUrl() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.getSellImgUrl());
                }
                if (value.getUrlPreviewLink() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getUrlPreviewLink());
                }
                if (value.getUrlPreviewTitle() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.getUrlPreviewTitle());
                }
                if (value.getUrlPreviewDesc() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getUrlPreviewDesc());
                }
                if (value.getUrlPreviewDomain() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getUrlPreviewDomain());
                }
                if (value.getUrlPreviewImage() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.getUrlPreviewImage());
                }
                // SQLite has no boolean type, so true is stored as 1 and false as 0. The readers
                // treat any nonzero value as true, so a row holding 2 would still read back as
                // true.
                final int _tmp;
                _tmp = value.isAutoSend() ? 1 : 0;
                stmt.bindLong(46, _tmp);
                final int _tmp_2;
                _tmp_2 = value.isShowPage() ? 1 : 0;
                stmt.bindLong(47, _tmp_2);
                // removeAt is bound as a plain number. Zero and negative values are stored as
                // given, with no meaning applied here.
                stmt.bindLong(48, value.getRemoveAt());
                final int _tmp_3;
                _tmp_3 = value.isUseBackground() ? 1 : 0;
                stmt.bindLong(49, _tmp_3);
                if (value.getLocalVideoUrl() == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindString(50, value.getLocalVideoUrl());
                }
                if (value.getLocalImageUrl() == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.getLocalImageUrl());
                }
                if (value.getLocalDocUrl() == null) {
                    stmt.bindNull(52);
                } else {
                    stmt.bindString(52, value.getLocalDocUrl());
                }
                // The value from getStatusCode is stored in the deliveryState column, position 53.
                // The readers map deliveryState back to setStatusCode, so the column and property
                // names differ on purpose and must be kept paired.
                stmt.bindLong(53, value.getStatusCode());
                stmt.bindLong(54, value.getProfileId());
                stmt.bindLong(55, value.getToUserId());
                stmt.bindLong(56, value.getUploadPercent());
                stmt.bindLong(57, value.getServiceStartId());
                stmt.bindLong(58, value.getIsPing());
                stmt.bindLong(59, value.getIsSticker());
                final int _tmp_4;
                _tmp_4 = value.isLocation() ? 1 : 0;
                stmt.bindLong(60, _tmp_4);
                // Latitude and longitude are the only floating-point columns and use bindDouble.
                // The readers use getDouble, so fractional coordinates round-trip without the
                // truncation bindLong would cause.
                stmt.bindDouble(61, value.getLatitude());
                stmt.bindDouble(62, value.getLongitude());
                if (value.getUrlPreviewMap() == null) {
                    stmt.bindNull(63);
                } else {
                    stmt.bindString(63, value.getUrlPreviewMap());
                }
                // isContact uses the same 1/0 encoding as the other booleans, and the readers
                // restore it through setContact.
                final int _tmp_5;
                _tmp_5 = value.isContact() ? 1 : 0;
                stmt.bindLong(64, _tmp_5);
                if (value.getContactName() == null) {
                    stmt.bindNull(65);
                } else {
                    stmt.bindString(65, value.getContactName());
                }
                // Position 66 is the last column. The update adapter adds a 67th position after
                // this one for its WHERE clause.
                if (value.getContactNumber() == null) {
                    stmt.bindNull(66);
                } else {
                    stmt.bindString(66, value.getContactNumber());
                }
            }
        };
        // Delete adapter: only the id is bound, so a ChatMessage with any contents but the right
        // id removes that row.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<ChatMessage>(__db) {
            @Override
            public String createQuery() {
                // A message whose id matches no row deletes nothing and is not reported as an
                // error.
                return "DELETE FROM `ChatMessage` WHERE `id` = ?";
            }

            // handleMultiple in updateAll calls this once per list element, reusing one compiled
            // statement.
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
                stmt.bindLong(1, value.getMessageId());
            }
        };
        // Update adapter: writes all 66 columns of the row selected by the message's own id.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<ChatMessage>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT means a constraint violation stops this statement, undoes its change
                // and surfaces as an exception from handle. update then never reaches
                // setTransactionSuccessful, and its finally block rolls the transaction back.
                return "UPDATE OR ABORT `ChatMessage` SET `id` = ?,`fromUserId` = ?,`fromUserState` = ?,`fromUserVerify` = ?,`createAt` = ?,`listId` = ?,`fromUserId_lastView` = ?,`toUserId_lastView` = ?,`is_read` = ?,`videoUrl` = ?,`fromUserUsername` = ?,`lisfromUserFullnametId` = ?,`fromUserPhotoUrl` = ?,`message` = ?,`imgUrl` = ?,`imgUrlReply` = ?,`timeAgo` = ?,`date` = ?,`chatId` = ?,`replyTo` = ?,`forwardFrom` = ?,`sellPrice` = ?,`replyToMessage` = ?,`forwardToAuthor` = ?,`replyToAuthor` = ?,`forwardMessage` = ?,`fileUrl` = ?,`caption_file` = ?,`linkTitle` = ?,`linkDescription` = ?,`linkImageUrl` = ?,`replyVideoUrl` = ?,`replyFileUrl` = ?,`replyFileCaption` = ?,`replyfileSize` = ?,`fileSize` = ?,`tempId` = ?,`sellPostId` = ?,`sellTitle` = ?,`sellImgUrl` = ?,`urlPreviewLink` = ?,`urlPreviewTitle` = ?,`urlPreviewDescription` = ?,`urlPreviewDomain` = ?,`urlPreviewImage` = ?,`autoSend` = ?,`showPage` = ?,`removeAt` = ?,`useBackground` = ?,`localVideoUrl` = ?,`localImageUrl` = ?,`localDocUrl` = ?,`deliveryState` = ?,`profileId` = ?,`toUserId` = ?,`uploadPercent` = ?,`serviceStartId` = ?,`isPing` = ?,`isSticker` = ?,`isLocation` = ?,`latitude` = ?,`longitude` = ?,`urlpreviewMap` = ?,`isContact` = ?,`contactName` = ?,`contactNumber` = ? WHERE `id` = ?";
            }

            // Positions 1 to 66 mirror the insertion adapter exactly, so any column change must be
            // repeated here in the same place.
            @Override
            public void bind(SupportSQLiteStatement stmt, ChatMessage value) {
                // id is set to the same value it is matched on at position 67, so this adapter can
                // never change a message's id. updateCounters is the path that rewrites id.
                stmt.bindLong(1, value.getMessageId());
                stmt.bindLong(2, value.getFromUserId());
                stmt.bindLong(3, value.getFromUserState());
                stmt.bindLong(4, value.getFromUserVerify());
                stmt.bindLong(5, value.getCreateAt());
                stmt.bindLong(6, value.getListId());
                stmt.bindLong(7, value.getFromUserLastView());
                stmt.bindLong(8, value.getToUserLastView());
                stmt.bindLong(9, value.getIsRead());
                if (value.getVideoUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getVideoUrl());
                }
                if (value.getFromUserUsername() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getFromUserUsername());
                }
                if (value.getFromUserFullname() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getFromUserFullname());
                }
                if (value.getFromUserPhotoUrl() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getFromUserPhotoUrl());
                }
                if (value.getMessage() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getMessage());
                }
                if (value.getImgUrl() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.getImgUrl());
                }
                if (value.getReplyImgUrl() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getReplyImgUrl());
                }
                if (value.getTimeAgo() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getTimeAgo());
                }
                if (value.getDate() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getDate());
                }
                stmt.bindLong(19, value.getChatId());
                stmt.bindLong(20, value.getReplyTo());
                stmt.bindLong(21, value.getForwardFrom());
                stmt.bindLong(22, value.getSellPrice());
                if (value.getReplyMessage() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, value.getReplyMessage());
                }
                if (value.getForwardUserAuthor() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getForwardUserAuthor());
                }
                if (value.getReplyUserAuthor() == null) {
                    stmt.bindNull(25);
                } else {
                    stmt.bindString(25, value.getReplyUserAuthor());
                }
                if (value.getForwardMessage() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, value.getForwardMessage());
                }
                if (value.getFileUrl() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getFileUrl());
                }
                if (value.getCaptionFile() == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, value.getCaptionFile());
                }
                if (value.getLinkTitle() == null) {
                    stmt.bindNull(29);
                } else {
                    stmt.bindString(29, value.getLinkTitle());
                }
                if (value.getLinkDescription() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getLinkDescription());
                }
                if (value.getLinkImageUrl() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, value.getLinkImageUrl());
                }
                if (value.getReplyVideoUrl() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, value.getReplyVideoUrl());
                }
                if (value.getReplyFileUrl() == null) {
                    stmt.bindNull(33);
                } else {
                    stmt.bindString(33, value.getReplyFileUrl());
                }
                if (value.getReplyFileCaption() == null) {
                    stmt.bindNull(34);
                } else {
                    stmt.bindString(34, value.getReplyFileCaption());
                }
                stmt.bindLong(35, value.getReplyFileSize());
                stmt.bindLong(36, value.getFileSize());
                stmt.bindLong(37, value.getTempId());
                stmt.bindLong(38, value.getPostId());
                if (value.getSellTitle() == null) {
                    stmt.bindNull(39);
                } else {
                    stmt.bindString(39, value.getSellTitle());
                }
                if (value.getSellImgUrl() == null) {
                    stmt.bindNull(40);
                } else {
                    stmt.bindString(40, value.getSellImgUrl());
                }
                if (value.getUrlPreviewLink() == null) {
                    stmt.bindNull(41);
                } else {
                    stmt.bindString(41, value.getUrlPreviewLink());
                }
                if (value.getUrlPreviewTitle() == null) {
                    stmt.bindNull(42);
                } else {
                    stmt.bindString(42, value.getUrlPreviewTitle());
                }
                if (value.getUrlPreviewDesc() == null) {
                    stmt.bindNull(43);
                } else {
                    stmt.bindString(43, value.getUrlPreviewDesc());
                }
                if (value.getUrlPreviewDomain() == null) {
                    stmt.bindNull(44);
                } else {
                    stmt.bindString(44, value.getUrlPreviewDomain());
                }
                if (value.getUrlPreviewImage() == null) {
                    stmt.bindNull(45);
                } else {
                    stmt.bindString(45, value.getUrlPreviewImage());
                }
                final int _tmp;
                _tmp = value.isAutoSend() ? 1 : 0;
                stmt.bindLong(46, _tmp);
                final int _tmp_2;
                _tmp_2 = value.isShowPage() ? 1 : 0;
                stmt.bindLong(47, _tmp_2);
                stmt.bindLong(48, value.getRemoveAt());
                final int _tmp_3;
                _tmp_3 = value.isUseBackground() ? 1 : 0;
                stmt.bindLong(49, _tmp_3);
                if (value.getLocalVideoUrl() == null) {
                    stmt.bindNull(50);
                } else {
                    stmt.bindString(50, value.getLocalVideoUrl());
                }
                if (value.getLocalImageUrl() == null) {
                    stmt.bindNull(51);
                } else {
                    stmt.bindString(51, value.getLocalImageUrl());
                }
                if (value.getLocalDocUrl() == null) {
                    stmt.bindNull(52);
                } else {
                    stmt.bindString(52, value.getLocalDocUrl());
                }
                stmt.bindLong(53, value.getStatusCode());
                stmt.bindLong(54, value.getProfileId());
                stmt.bindLong(55, value.getToUserId());
                stmt.bindLong(56, value.getUploadPercent());
                stmt.bindLong(57, value.getServiceStartId());
                stmt.bindLong(58, value.getIsPing());
                stmt.bindLong(59, value.getIsSticker());
                final int _tmp_4;
                _tmp_4 = value.isLocation() ? 1 : 0;
                stmt.bindLong(60, _tmp_4);
                stmt.bindDouble(61, value.getLatitude());
                stmt.bindDouble(62, value.getLongitude());
                if (value.getUrlPreviewMap() == null) {
                    stmt.bindNull(63);
                } else {
                    stmt.bindString(63, value.getUrlPreviewMap());
                }
                final int _tmp_5;
                _tmp_5 = value.isContact() ? 1 : 0;
                stmt.bindLong(64, _tmp_5);
                if (value.getContactName() == null) {
                    stmt.bindNull(65);
                } else {
                    stmt.bindString(65, value.getContactName());
                }
                if (value.getContactNumber() == null) {
                    stmt.bindNull(66);
                } else {
                    stmt.bindString(66, value.getContactNumber());
                }
                // Position 67 fills the WHERE id = ? placeholder. For example, a message whose
                // getMessageId is 500 rewrites the row with id 500 and leaves that row's id at
                // 500.
                stmt.bindLong(67, value.getMessageId());
            }
        };
        // Shared statements are compiled once on first use and reused. Each method acquires one,
        // binds it, runs it and releases it.
        this.clearAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row of the table is removed, whatever chat or
                // profile it belongs to.
                return "DELETE FROM ChatMessage";
            }
        };
        // Created but not kept; no method here runs it.
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ChatMessage WHERE tempId=?";
            }
        };
        // Same effect as the delete adapter for one row, but bound from a raw id, so no entity is
        // needed.
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM ChatMessage WHERE id=?";
            }
        };
        this.updateByTempIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The placeholders in order are: 1 the new id, 2 is_read, 3 urlPreviewLink, 4
                // createAt and 5 tempId in the WHERE clause. updateCounters binds them in this
                // order. Every row sharing the tempId receives the same new id.
                return "UPDATE ChatMessage set id=?, is_read=?, urlPreviewLink=?, createAt=? WHERE tempId=?";
            }
        };
        this.setIsReadByTempIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Every row with the tempId is changed, regardless of its current is_read.
                return "UPDATE ChatMessage SET is_read=? WHERE tempId=?";
            }
        };
        this.setIsReadByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE ChatMessage SET is_read=? WHERE id=?";
            }
        };
        // Created but not kept; no method here runs it.
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE ChatMessage SET is_read=? WHERE chatId=?";
            }
        };
        // The extra is_read=? test makes this a compare-and-set. Only rows of the chat whose
        // is_read currently equals the third argument are changed.
        this.setIsReadByChatIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE ChatMessage SET is_read=? WHERE chatId=? AND is_read=?";
            }
        };
        this.setShowPageByChatIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // This touches every row of the chat, however many there are, in contrast to the
                // latest-twenty statement below.
                return "UPDATE ChatMessage SET showPage=? WHERE chatId=?";
            }
        };
        this.setShowPageOfLatestStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The inner SELECT picks at most 20 ids of the chat, ordered newest first by
                // createAt, and OFFSET 0 starts at the newest. A chat with 25 rows updates its 20
                // newest and leaves the 5 oldest unchanged, while a chat with 8 rows updates all
                // 8. Rows tied on createAt at the cut-off have no defined order, so which of them
                // fall inside the 20 is not fixed.
                return "UPDATE ChatMessage SET showPage=? WHERE id IN(SELECT id FROM ChatMessage WHERE chatId=? ORDER BY createAt DESC LIMIT 20 OFFSET 0)";
            }
        };
    }

    /**
     * Inserts the whole list in one transaction, so either every message is written or, if any
     * insert throws, none are. An empty list commits a transaction that changes nothing.
     */
    @Override
    public void insertAll(final List<ChatMessage> messages) {
        // This is Room's check that a blocking call is not made while a suspending transaction is
        // in progress. It throws at once rather than wait on a connection that transaction holds.
        this.db.assertNotSuspendingTransaction();
        // The transaction is opened before the first insert so that the rows are not committed one
        // by one, which would also leave a partial list behind on failure.
        this.db.beginTransaction();
        try {
            this.insertionAdapter.insert(messages);
            // Marks the transaction for commit. This line is reached only when every insert
            // returned normally.
            this.db.setTransactionSuccessful();
        } finally {
            // Commits if the transaction was marked successful and rolls back otherwise. It runs
            // even when insert throws, so the transaction is never left open on this connection.
            this.db.endTransaction();
        }
    }

    /**
     * Clears the table inside a transaction. Active LiveData from getAll re-runs its query after
     * the table is invalidated and then sees no rows.
     */
    @Override
    public void deleteAll() {
        this.db.assertNotSuspendingTransaction();
        // The statement is acquired, and in other methods bound, before the transaction starts.
        // The finally block below returns it whether or not the delete succeeds.
        final SupportSQLiteStatement _stmt = this.clearAllStatement.acquire();
        this.db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows affected. That count is dropped here,
            // so callers cannot tell whether anything was deleted.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // The statement is released after endTransaction, so it stays reserved until the
            // transaction is fully closed. Without the release, later acquires would compile a
            // fresh statement each time instead of reusing the cached one.
            this.clearAllStatement.release(_stmt);
        }
    }

    /**
     * Returns LiveData that runs the caller's query and runs it again whenever the ChatMessage
     * table changes while the LiveData is active; no query runs at call time. Because the caller
     * supplies the query, its columns may be any subset. That is why rows are decoded by
     * entityFromCursor rather than by the strict reader in findById.
     */
    @Override
    public LiveData<List<ChatMessage>> getAll(final SupportSQLiteQuery query) {
        // Only the ChatMessage table is watched, so if the caller's query also reads another
        // table, changes there do not refresh the result. The false argument means the query is
        // not wrapped in a transaction.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"ChatMessage"}, false, new Callable<List<ChatMessage>>() {
            @Override
            public List<ChatMessage> call() throws Exception {
                // The same query object is run on every refresh, so its bound arguments cannot
                // change after getAll returns. false asks for the cursor without copying it into
                // memory, and null passes no cancellation signal.
                final Cursor _cursor = DBUtil.query(ChatMessageDao_Impl.this.db, query, false, null);
                try {
                    // The list is presized to the cursor's row count. An empty result therefore
                    // yields an empty list, never null.
                    final List<ChatMessage> _result = new ArrayList<ChatMessage>(_cursor.getCount());
                    // Each row becomes a new ChatMessage, and rows keep the order in which the
                    // caller's query returns them.
                    while (_cursor.moveToNext()) {
                        final ChatMessage _item;
                        _item = ChatMessageDao_Impl.this.entityFromCursor(_cursor);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so the cursor is released even when decoding a row throws.
                    _cursor.close();
                }
            }
        });
    }

    // Columns absent from the cursor are skipped, leaving the entity's defaults.
    private ChatMessage entityFromCursor(Cursor _cursor){
        // Column indexes are looked up by name on every call, which means once per row.
        // getColumnIndex returns -1 for a column the query did not select, instead of throwing as
        // the lookups in findById do.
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
        // A fresh object is made for each row, so rows never share state.
        _item = new ChatMessage();
        // For example, for SELECT id, message FROM ChatMessage only this block and the message
        // block run. Every other property stays as the new ChatMessage left it.
        if (_cursorIndexOfId != -1) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.setMessageId(_tmpId);;
        }
        if (_cursorIndexOfFromUserId != -1) {
            final long _tmpFromUserId;
            _tmpFromUserId = _cursor.getLong(_cursorIndexOfFromUserId);
            _item.setFromUserId(_tmpFromUserId);;
        }
        if (_cursorIndexOfFromUserState != -1) {
            final int _tmpFromUserState;
            _tmpFromUserState = _cursor.getInt(_cursorIndexOfFromUserState);
            _item.setFromUserState(_tmpFromUserState);;
        }
        if (_cursorIndexOfFromUserVerify != -1) {
            final int _tmpFromUserVerify;
            _tmpFromUserVerify = _cursor.getInt(_cursorIndexOfFromUserVerify);
            _item.setFromUserVerify(_tmpFromUserVerify);;
        }
        if (_cursorIndexOfCreateAt != -1) {
            final long _tmpCreateAt;
            _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
            _item.setCreateAt(_tmpCreateAt);;
        }
        if (_cursorIndexOfListId != -1) {
            final int _tmpListId;
            _tmpListId = _cursor.getInt(_cursorIndexOfListId);
            _item.setListId(_tmpListId);;
        }
        if (_cursorIndexOfFromUserIdLastView != -1) {
            final int _tmpFromUserIdLastView;
            _tmpFromUserIdLastView = _cursor.getInt(_cursorIndexOfFromUserIdLastView);
            _item.setFromUserLastView(_tmpFromUserIdLastView);;
        }
        if (_cursorIndexOfToUserIdLastView != -1) {
            final int _tmpToUserIdLastView;
            _tmpToUserIdLastView = _cursor.getInt(_cursorIndexOfToUserIdLastView);
            _item.setToUserLastView(_tmpToUserIdLastView);;
        }
        if (_cursorIndexOfIsRead != -1) {
            final int _tmpIsRead;
            _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
            _item.setIsRead(_tmpIsRead);;
        }
        if (_cursorIndexOfVideoUrl != -1) {
            final String _tmpVideoUrl;
            _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
            _item.setVideoUrl(_tmpVideoUrl);;
        }
        if (_cursorIndexOfFromUserUsername != -1) {
            final String _tmpFromUserUsername;
            _tmpFromUserUsername = _cursor.getString(_cursorIndexOfFromUserUsername);
            _item.setFromUserUsername(_tmpFromUserUsername);;
        }
        // The lisfromUserFullnametId column fills the sender's full name, matching position 12 on
        // the write side.
        if (_cursorIndexOfLisfromUserFullnametId != -1) {
            final String _tmpLisfromUserFullnametId;
            _tmpLisfromUserFullnametId = _cursor.getString(_cursorIndexOfLisfromUserFullnametId);
            _item.setFromUserFullname(_tmpLisfromUserFullnametId);;
        }
        if (_cursorIndexOfFromUserPhotoUrl != -1) {
            final String _tmpFromUserPhotoUrl;
            _tmpFromUserPhotoUrl = _cursor.getString(_cursorIndexOfFromUserPhotoUrl);
            _item.setFromUserPhotoUrl(_tmpFromUserPhotoUrl);;
        }
        if (_cursorIndexOfMessage != -1) {
            final String _tmpMessage;
            _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            _item.setMessage(_tmpMessage);;
        }
        if (_cursorIndexOfImgUrl != -1) {
            final String _tmpImgUrl;
            _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
            _item.setImgUrl(_tmpImgUrl);;
        }
        if (_cursorIndexOfImgUrlReply != -1) {
            final String _tmpImgUrlReply;
            _tmpImgUrlReply = _cursor.getString(_cursorIndexOfImgUrlReply);
            _item.setReplyImgUrl(_tmpImgUrlReply);;
        }
        if (_cursorIndexOfTimeAgo != -1) {
            final String _tmpTimeAgo;
            _tmpTimeAgo = _cursor.getString(_cursorIndexOfTimeAgo);
            _item.setTimeAgo(_tmpTimeAgo);;
        }
        if (_cursorIndexOfDate != -1) {
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            _item.setDate(_tmpDate);;
        }
        if (_cursorIndexOfChatId != -1) {
            final int _tmpChatId;
            _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
            _item.setChatId(_tmpChatId);;
        }
        if (_cursorIndexOfReplyTo != -1) {
            final long _tmpReplyTo;
            _tmpReplyTo = _cursor.getLong(_cursorIndexOfReplyTo);
            _item.setReplyTo(_tmpReplyTo);;
        }
        if (_cursorIndexOfForwardFrom != -1) {
            final int _tmpForwardFrom;
            _tmpForwardFrom = _cursor.getInt(_cursorIndexOfForwardFrom);
            _item.setForwardFrom(_tmpForwardFrom);;
        }
        if (_cursorIndexOfSellPrice != -1) {
            final int _tmpSellPrice;
            _tmpSellPrice = _cursor.getInt(_cursorIndexOfSellPrice);
            _item.setSellPrice(_tmpSellPrice);;
        }
        if (_cursorIndexOfReplyToMessage != -1) {
            final String _tmpReplyToMessage;
            _tmpReplyToMessage = _cursor.getString(_cursorIndexOfReplyToMessage);
            _item.setReplyMessage(_tmpReplyToMessage);;
        }
        if (_cursorIndexOfForwardToAuthor != -1) {
            final String _tmpForwardToAuthor;
            _tmpForwardToAuthor = _cursor.getString(_cursorIndexOfForwardToAuthor);
            _item.setForwardUserAuthor(_tmpForwardToAuthor);;
        }
        if (_cursorIndexOfReplyToAuthor != -1) {
            final String _tmpReplyToAuthor;
            _tmpReplyToAuthor = _cursor.getString(_cursorIndexOfReplyToAuthor);
            _item.setReplyUserAuthor(_tmpReplyToAuthor);;
        }
        if (_cursorIndexOfForwardMessage != -1) {
            final String _tmpForwardMessage;
            _tmpForwardMessage = _cursor.getString(_cursorIndexOfForwardMessage);
            _item.setForwardMessage(_tmpForwardMessage);;
        }
        if (_cursorIndexOfFileUrl != -1) {
            final String _tmpFileUrl;
            _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
            _item.setFileUrl(_tmpFileUrl);;
        }
        if (_cursorIndexOfCaptionFile != -1) {
            final String _tmpCaptionFile;
            _tmpCaptionFile = _cursor.getString(_cursorIndexOfCaptionFile);
            _item.setCaptionFile(_tmpCaptionFile);;
        }
        if (_cursorIndexOfLinkTitle != -1) {
            final String _tmpLinkTitle;
            _tmpLinkTitle = _cursor.getString(_cursorIndexOfLinkTitle);
            _item.setLinkTitle(_tmpLinkTitle);;
        }
        if (_cursorIndexOfLinkDescription != -1) {
            final String _tmpLinkDescription;
            _tmpLinkDescription = _cursor.getString(_cursorIndexOfLinkDescription);
            _item.setLinkDescription(_tmpLinkDescription);;
        }
        if (_cursorIndexOfLinkImageUrl != -1) {
            final String _tmpLinkImageUrl;
            _tmpLinkImageUrl = _cursor.getString(_cursorIndexOfLinkImageUrl);
            _item.setLinkImageUrl(_tmpLinkImageUrl);;
        }
        if (_cursorIndexOfReplyVideoUrl != -1) {
            final String _tmpReplyVideoUrl;
            _tmpReplyVideoUrl = _cursor.getString(_cursorIndexOfReplyVideoUrl);
            _item.setReplyVideoUrl(_tmpReplyVideoUrl);;
        }
        if (_cursorIndexOfReplyFileUrl != -1) {
            final String _tmpReplyFileUrl;
            _tmpReplyFileUrl = _cursor.getString(_cursorIndexOfReplyFileUrl);
            _item.setReplyFileUrl(_tmpReplyFileUrl);;
        }
        if (_cursorIndexOfReplyFileCaption != -1) {
            final String _tmpReplyFileCaption;
            _tmpReplyFileCaption = _cursor.getString(_cursorIndexOfReplyFileCaption);
            _item.setReplyFileCaption(_tmpReplyFileCaption);;
        }
        if (_cursorIndexOfReplyfileSize != -1) {
            final long _tmpReplyfileSize;
            _tmpReplyfileSize = _cursor.getLong(_cursorIndexOfReplyfileSize);
            _item.setReplyFileSize(_tmpReplyfileSize);;
        }
        if (_cursorIndexOfFileSize != -1) {
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            _item.setFileSize(_tmpFileSize);;
        }
        if (_cursorIndexOfTempId != -1) {
            final long _tmpTempId;
            _tmpTempId = _cursor.getLong(_cursorIndexOfTempId);
            _item.setTempId(_tmpTempId);;
        }
        if (_cursorIndexOfSellPostId != -1) {
            final long _tmpSellPostId;
            _tmpSellPostId = _cursor.getLong(_cursorIndexOfSellPostId);
            _item.setPostId(_tmpSellPostId);;
        }
        if (_cursorIndexOfSellTitle != -1) {
            final String _tmpSellTitle;
            _tmpSellTitle = _cursor.getString(_cursorIndexOfSellTitle);
            _item.setSellTitle(_tmpSellTitle);;
        }
        if (_cursorIndexOfSellImgUrl != -1) {
            final String _tmpSellImgUrl;
            _tmpSellImgUrl = _cursor.getString(_cursorIndexOfSellImgUrl);
            _item.setSellImgUrl(_tmpSellImgUrl);;
        }
        if (_cursorIndexOfUrlPreviewLink != -1) {
            final String _tmpUrlPreviewLink;
            _tmpUrlPreviewLink = _cursor.getString(_cursorIndexOfUrlPreviewLink);
            _item.setUrlPreviewLink(_tmpUrlPreviewLink);;
        }
        if (_cursorIndexOfUrlPreviewTitle != -1) {
            final String _tmpUrlPreviewTitle;
            _tmpUrlPreviewTitle = _cursor.getString(_cursorIndexOfUrlPreviewTitle);
            _item.setUrlPreviewTitle(_tmpUrlPreviewTitle);;
        }
        if (_cursorIndexOfUrlPreviewDescription != -1) {
            final String _tmpUrlPreviewDescription;
            _tmpUrlPreviewDescription = _cursor.getString(_cursorIndexOfUrlPreviewDescription);
            _item.setUrlPreviewDesc(_tmpUrlPreviewDescription);;
        }
        if (_cursorIndexOfUrlPreviewDomain != -1) {
            final String _tmpUrlPreviewDomain;
            _tmpUrlPreviewDomain = _cursor.getString(_cursorIndexOfUrlPreviewDomain);
            _item.setUrlPreviewDomain(_tmpUrlPreviewDomain);;
        }
        if (_cursorIndexOfUrlPreviewImage != -1) {
            final String _tmpUrlPreviewImage;
            _tmpUrlPreviewImage = _cursor.getString(_cursorIndexOfUrlPreviewImage);
            _item.setUrlPreviewImage(_tmpUrlPreviewImage);;
        }
        // Stored 1/0 values are turned back into booleans with != 0, so any nonzero value reads as
        // true.
        if (_cursorIndexOfAutoSend != -1) {
            final boolean _tmpAutoSend;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfAutoSend);
            _tmpAutoSend = _tmp != 0;
            _item.setAutoSend(_tmpAutoSend);;
        }
        if (_cursorIndexOfShowPage != -1) {
            final boolean _tmpShowPage;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowPage);
            _tmpShowPage = _tmp_1 != 0;
            _item.setShowPage(_tmpShowPage);;
        }
        if (_cursorIndexOfRemoveAt != -1) {
            final long _tmpRemoveAt;
            _tmpRemoveAt = _cursor.getLong(_cursorIndexOfRemoveAt);
            _item.setRemoveAt(_tmpRemoveAt);;
        }
        if (_cursorIndexOfUseBackground != -1) {
            final boolean _tmpUseBackground;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfUseBackground);
            _tmpUseBackground = _tmp_2 != 0;
            _item.setUseBackground(_tmpUseBackground);;
        }
        if (_cursorIndexOfLocalVideoUrl != -1) {
            final String _tmpLocalVideoUrl;
            _tmpLocalVideoUrl = _cursor.getString(_cursorIndexOfLocalVideoUrl);
            _item.setLocalVideoUrl(_tmpLocalVideoUrl);;
        }
        if (_cursorIndexOfLocalImageUrl != -1) {
            final String _tmpLocalImageUrl;
            _tmpLocalImageUrl = _cursor.getString(_cursorIndexOfLocalImageUrl);
            _item.setLocalImageUrl(_tmpLocalImageUrl);;
        }
        if (_cursorIndexOfLocalDocUrl != -1) {
            final String _tmpLocalDocUrl;
            _tmpLocalDocUrl = _cursor.getString(_cursorIndexOfLocalDocUrl);
            _item.setLocalDocUrl(_tmpLocalDocUrl);;
        }
        // deliveryState is read as an int and handed to setStatusCode, the reverse of position 53
        // on the write side.
        if (_cursorIndexOfDeliveryState != -1) {
            final int _tmpDeliveryState;
            _tmpDeliveryState = _cursor.getInt(_cursorIndexOfDeliveryState);
            _item.setStatusCode(_tmpDeliveryState);;
        }
        if (_cursorIndexOfProfileId != -1) {
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            _item.setProfileId(_tmpProfileId);;
        }
        if (_cursorIndexOfToUserId != -1) {
            final long _tmpToUserId;
            _tmpToUserId = _cursor.getLong(_cursorIndexOfToUserId);
            _item.setToUserId(_tmpToUserId);;
        }
        // uploadPercent is read with getLong and passed to setUploadPercent, while the write side
        // binds getUploadPercent with bindLong.
        if (_cursorIndexOfUpdloadPercent != -1) {
            final long _tmpUpdloadPercent;
            _tmpUpdloadPercent = _cursor.getLong(_cursorIndexOfUpdloadPercent);
            _item.setUploadPercent(_tmpUpdloadPercent);;
        }
        if (_cursorIndexOfServiceStartId != -1) {
            final int _tmpServiceStartId;
            _tmpServiceStartId = _cursor.getInt(_cursorIndexOfServiceStartId);
            _item.setServiceStartId(_tmpServiceStartId);;
        }
        if (_cursorIndexOfIsPing != -1) {
            final int _tmpIsPing;
            _tmpIsPing = _cursor.getInt(_cursorIndexOfIsPing);
            _item.setIsPing(_tmpIsPing);;
        }
        if (_cursorIndexOfIsSticker != -1) {
            final int _tmpIsSticker;
            _tmpIsSticker = _cursor.getInt(_cursorIndexOfIsSticker);
            _item.setIsSticker(_tmpIsSticker);;
        }
        if (_cursorIndexOfIsLocation != -1) {
            final boolean _tmpIsLocation;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocation);
            _tmpIsLocation = _tmp_3 != 0;
            _item.setLocation(_tmpIsLocation);;
        }
        // Doubles come back through getDouble, matching bindDouble on the write side.
        if (_cursorIndexOfLatitude != -1) {
            final double _tmpLatitude;
            _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
            _item.setLatitude(_tmpLatitude);;
        }
        if (_cursorIndexOfLongitude != -1) {
            final double _tmpLongitude;
            _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
            _item.setLongitude(_tmpLongitude);;
        }
        if (_cursorIndexOfUrlpreviewMap != -1) {
            final String _tmpUrlpreviewMap;
            _tmpUrlpreviewMap = _cursor.getString(_cursorIndexOfUrlpreviewMap);
            _item.setUrlPreviewMap(_tmpUrlpreviewMap);;
        }
        if (_cursorIndexOfIsContact != -1) {
            final boolean _tmpIsContact;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsContact);
            _tmpIsContact = _tmp_4 != 0;
            _item.setContact(_tmpIsContact);;
        }
        if (_cursorIndexOfContactName != -1) {
            final String _tmpContactName;
            _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
            _item.setContactName(_tmpContactName);;
        }
        if (_cursorIndexOfContactNumber != -1) {
            final String _tmpContactNumber;
            _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
            _item.setContactNumber(_tmpContactNumber);;
        }
        // The message is returned even if no block ran. A cursor with none of the known columns
        // therefore yields a message with every property at its default.
        return _item;
    }
    /**
     * Runs the delete adapter on each message in one transaction. Every row whose id matches an
     * element's id is removed, and no column is written. An empty list commits without change, and
     * ids that match nothing are passed over.
     */
    @Override
    public void updateAll(final List<ChatMessage> messages) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handleMultiple binds each element's id into the DELETE statement, runs it and sums
            // the row counts. The sum is dropped here.
            this.deletionAdapter.handleMultiple(messages);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Finds rows by tempId and overwrites their id, is_read, urlPreviewLink and createAt with the
     * given values, all in one transaction. If no row carries the tempId, nothing changes and no
     * error is raised.
     */
    @Override
    public void updateCounters(final long id, final int isRead, final String previewLink,
                  final long createAt, final long tempId) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.updateByTempIdStatement.acquire();
        // _argIndex follows the placeholder order in the SQL. Reordering these bindings without
        // changing the SQL would write values into the wrong columns.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, isRead);
        _argIndex = 3;
        // A null previewLink sets urlPreviewLink to SQL NULL rather than keeping the old value.
        if (previewLink == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, previewLink);
        }
        _argIndex = 4;
        _stmt.bindLong(_argIndex, createAt);
        _argIndex = 5;
        // tempId is bound last because it fills the WHERE placeholder, not a SET value.
        _stmt.bindLong(_argIndex, tempId);
        this.db.beginTransaction();
        try {
            // The count of matched rows is not returned, so a tempId that matched nothing looks
            // the same to the caller as a successful update.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.updateByTempIdStatement.release(_stmt);
        }
    }

    /**
     * Single-message form of insertAll with the same OR REPLACE behaviour, so a conflicting row is
     * replaced whole. It runs in its own transaction, so the insert and any delete caused by the
     * replace commit together.
     */
    @Override
    public void insertRecord(final ChatMessage message) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // The insert adapter binds all 66 columns from the message, so every stored column
            // takes the object's current value.
            this.insertionAdapter.insert(message);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Reads one message by id, synchronously. It returns null when no row has that id; otherwise
     * every column is copied, because SELECT * returns them all.
     */
    @Override
    public ChatMessage findById(final long id) {
        final String _sql = "SELECT * FROM ChatMessage WHERE id=?";
        // RoomSQLiteQuery.acquire takes a query object from Room's pool, sized for one argument.
        // The release in the finally block returns it for reuse.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // The suspending-transaction check runs after binding but before the query touches the
        // database.
        this.db.assertNotSuspendingTransaction();
        // false asks for the cursor without copying it into memory, and null passes no
        // cancellation signal, as in getAll.
        final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws if a column is missing. A table lacking any of these
            // columns therefore fails the whole call instead of returning a partial message as
            // entityFromCursor would.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfFromUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUserId");
            final int _cursorIndexOfFromUserState = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUserState");
            final int _cursorIndexOfFromUserVerify = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUserVerify");
            final int _cursorIndexOfCreateAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createAt");
            final int _cursorIndexOfListId = CursorUtil.getColumnIndexOrThrow(_cursor, "listId");
            final int _cursorIndexOfFromUserIdLastView = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUserId_lastView");
            final int _cursorIndexOfToUserIdLastView = CursorUtil.getColumnIndexOrThrow(_cursor, "toUserId_lastView");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
            final int _cursorIndexOfVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "videoUrl");
            final int _cursorIndexOfFromUserUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUserUsername");
            final int _cursorIndexOfLisfromUserFullnametId = CursorUtil.getColumnIndexOrThrow(_cursor, "lisfromUserFullnametId");
            final int _cursorIndexOfFromUserPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fromUserPhotoUrl");
            final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "message");
            final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrl");
            final int _cursorIndexOfImgUrlReply = CursorUtil.getColumnIndexOrThrow(_cursor, "imgUrlReply");
            final int _cursorIndexOfTimeAgo = CursorUtil.getColumnIndexOrThrow(_cursor, "timeAgo");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "chatId");
            final int _cursorIndexOfReplyTo = CursorUtil.getColumnIndexOrThrow(_cursor, "replyTo");
            final int _cursorIndexOfForwardFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardFrom");
            final int _cursorIndexOfSellPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sellPrice");
            final int _cursorIndexOfReplyToMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToMessage");
            final int _cursorIndexOfForwardToAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardToAuthor");
            final int _cursorIndexOfReplyToAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "replyToAuthor");
            final int _cursorIndexOfForwardMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "forwardMessage");
            final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUrl");
            final int _cursorIndexOfCaptionFile = CursorUtil.getColumnIndexOrThrow(_cursor, "caption_file");
            final int _cursorIndexOfLinkTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "linkTitle");
            final int _cursorIndexOfLinkDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "linkDescription");
            final int _cursorIndexOfLinkImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "linkImageUrl");
            final int _cursorIndexOfReplyVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "replyVideoUrl");
            final int _cursorIndexOfReplyFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "replyFileUrl");
            final int _cursorIndexOfReplyFileCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "replyFileCaption");
            final int _cursorIndexOfReplyfileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "replyfileSize");
            final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
            final int _cursorIndexOfTempId = CursorUtil.getColumnIndexOrThrow(_cursor, "tempId");
            final int _cursorIndexOfSellPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "sellPostId");
            final int _cursorIndexOfSellTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "sellTitle");
            final int _cursorIndexOfSellImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sellImgUrl");
            final int _cursorIndexOfUrlPreviewLink = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPreviewLink");
            final int _cursorIndexOfUrlPreviewTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPreviewTitle");
            final int _cursorIndexOfUrlPreviewDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPreviewDescription");
            final int _cursorIndexOfUrlPreviewDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPreviewDomain");
            final int _cursorIndexOfUrlPreviewImage = CursorUtil.getColumnIndexOrThrow(_cursor, "urlPreviewImage");
            final int _cursorIndexOfAutoSend = CursorUtil.getColumnIndexOrThrow(_cursor, "autoSend");
            final int _cursorIndexOfShowPage = CursorUtil.getColumnIndexOrThrow(_cursor, "showPage");
            final int _cursorIndexOfRemoveAt = CursorUtil.getColumnIndexOrThrow(_cursor, "removeAt");
            final int _cursorIndexOfUseBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "useBackground");
            final int _cursorIndexOfLocalVideoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localVideoUrl");
            final int _cursorIndexOfLocalImageUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localImageUrl");
            final int _cursorIndexOfLocalDocUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "localDocUrl");
            final int _cursorIndexOfDeliveryState = CursorUtil.getColumnIndexOrThrow(_cursor, "deliveryState");
            final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profileId");
            final int _cursorIndexOfToUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "toUserId");
            final int _cursorIndexOfUpdloadPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadPercent");
            final int _cursorIndexOfServiceStartId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceStartId");
            final int _cursorIndexOfIsPing = CursorUtil.getColumnIndexOrThrow(_cursor, "isPing");
            final int _cursorIndexOfIsSticker = CursorUtil.getColumnIndexOrThrow(_cursor, "isSticker");
            final int _cursorIndexOfIsLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "isLocation");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfUrlpreviewMap = CursorUtil.getColumnIndexOrThrow(_cursor, "urlpreviewMap");
            final int _cursorIndexOfIsContact = CursorUtil.getColumnIndexOrThrow(_cursor, "isContact");
            final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(_cursor, "contactName");
            final int _cursorIndexOfContactNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "contactNumber");
            final ChatMessage _result;
            // Only the first row is read; any further rows with the same id are ignored.
            if (_cursor.moveToFirst()) {
                // The object is allocated only when a row exists. All 66 columns are then read
                // without any -1 checks, since the lookups above guarantee every index is valid.
                _result = new ChatMessage();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _result.setMessageId(_tmpId);;
                final long _tmpFromUserId;
                _tmpFromUserId = _cursor.getLong(_cursorIndexOfFromUserId);
                _result.setFromUserId(_tmpFromUserId);;
                final int _tmpFromUserState;
                _tmpFromUserState = _cursor.getInt(_cursorIndexOfFromUserState);
                _result.setFromUserState(_tmpFromUserState);;
                final int _tmpFromUserVerify;
                _tmpFromUserVerify = _cursor.getInt(_cursorIndexOfFromUserVerify);
                _result.setFromUserVerify(_tmpFromUserVerify);;
                final long _tmpCreateAt;
                _tmpCreateAt = _cursor.getLong(_cursorIndexOfCreateAt);
                _result.setCreateAt(_tmpCreateAt);;
                final int _tmpListId;
                _tmpListId = _cursor.getInt(_cursorIndexOfListId);
                _result.setListId(_tmpListId);;
                final int _tmpFromUserIdLastView;
                _tmpFromUserIdLastView = _cursor.getInt(_cursorIndexOfFromUserIdLastView);
                _result.setFromUserLastView(_tmpFromUserIdLastView);;
                final int _tmpToUserIdLastView;
                _tmpToUserIdLastView = _cursor.getInt(_cursorIndexOfToUserIdLastView);
                _result.setToUserLastView(_tmpToUserIdLastView);;
                final int _tmpIsRead;
                _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
                _result.setIsRead(_tmpIsRead);;
                final String _tmpVideoUrl;
                _tmpVideoUrl = _cursor.getString(_cursorIndexOfVideoUrl);
                _result.setVideoUrl(_tmpVideoUrl);;
                final String _tmpFromUserUsername;
                _tmpFromUserUsername = _cursor.getString(_cursorIndexOfFromUserUsername);
                _result.setFromUserUsername(_tmpFromUserUsername);;
                final String _tmpLisfromUserFullnametId;
                _tmpLisfromUserFullnametId = _cursor.getString(_cursorIndexOfLisfromUserFullnametId);
                // The lisfromUserFullnametId column fills the full name here too, mirroring
                // entityFromCursor.
                _result.setFromUserFullname(_tmpLisfromUserFullnametId);;
                final String _tmpFromUserPhotoUrl;
                _tmpFromUserPhotoUrl = _cursor.getString(_cursorIndexOfFromUserPhotoUrl);
                _result.setFromUserPhotoUrl(_tmpFromUserPhotoUrl);;
                final String _tmpMessage;
                _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
                _result.setMessage(_tmpMessage);;
                final String _tmpImgUrl;
                _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
                _result.setImgUrl(_tmpImgUrl);;
                final String _tmpImgUrlReply;
                _tmpImgUrlReply = _cursor.getString(_cursorIndexOfImgUrlReply);
                _result.setReplyImgUrl(_tmpImgUrlReply);;
                final String _tmpTimeAgo;
                _tmpTimeAgo = _cursor.getString(_cursorIndexOfTimeAgo);
                _result.setTimeAgo(_tmpTimeAgo);;
                final String _tmpDate;
                _tmpDate = _cursor.getString(_cursorIndexOfDate);
                _result.setDate(_tmpDate);;
                final int _tmpChatId;
                _tmpChatId = _cursor.getInt(_cursorIndexOfChatId);
                _result.setChatId(_tmpChatId);;
                final long _tmpReplyTo;
                _tmpReplyTo = _cursor.getLong(_cursorIndexOfReplyTo);
                _result.setReplyTo(_tmpReplyTo);;
                final int _tmpForwardFrom;
                _tmpForwardFrom = _cursor.getInt(_cursorIndexOfForwardFrom);
                _result.setForwardFrom(_tmpForwardFrom);;
                final int _tmpSellPrice;
                _tmpSellPrice = _cursor.getInt(_cursorIndexOfSellPrice);
                _result.setSellPrice(_tmpSellPrice);;
                final String _tmpReplyToMessage;
                _tmpReplyToMessage = _cursor.getString(_cursorIndexOfReplyToMessage);
                _result.setReplyMessage(_tmpReplyToMessage);;
                final String _tmpForwardToAuthor;
                _tmpForwardToAuthor = _cursor.getString(_cursorIndexOfForwardToAuthor);
                _result.setForwardUserAuthor(_tmpForwardToAuthor);;
                final String _tmpReplyToAuthor;
                _tmpReplyToAuthor = _cursor.getString(_cursorIndexOfReplyToAuthor);
                _result.setReplyUserAuthor(_tmpReplyToAuthor);;
                final String _tmpForwardMessage;
                _tmpForwardMessage = _cursor.getString(_cursorIndexOfForwardMessage);
                _result.setForwardMessage(_tmpForwardMessage);;
                final String _tmpFileUrl;
                _tmpFileUrl = _cursor.getString(_cursorIndexOfFileUrl);
                _result.setFileUrl(_tmpFileUrl);;
                final String _tmpCaptionFile;
                _tmpCaptionFile = _cursor.getString(_cursorIndexOfCaptionFile);
                _result.setCaptionFile(_tmpCaptionFile);;
                final String _tmpLinkTitle;
                _tmpLinkTitle = _cursor.getString(_cursorIndexOfLinkTitle);
                _result.setLinkTitle(_tmpLinkTitle);;
                final String _tmpLinkDescription;
                _tmpLinkDescription = _cursor.getString(_cursorIndexOfLinkDescription);
                _result.setLinkDescription(_tmpLinkDescription);;
                final String _tmpLinkImageUrl;
                _tmpLinkImageUrl = _cursor.getString(_cursorIndexOfLinkImageUrl);
                _result.setLinkImageUrl(_tmpLinkImageUrl);;
                final String _tmpReplyVideoUrl;
                _tmpReplyVideoUrl = _cursor.getString(_cursorIndexOfReplyVideoUrl);
                _result.setReplyVideoUrl(_tmpReplyVideoUrl);;
                final String _tmpReplyFileUrl;
                _tmpReplyFileUrl = _cursor.getString(_cursorIndexOfReplyFileUrl);
                _result.setReplyFileUrl(_tmpReplyFileUrl);;
                final String _tmpReplyFileCaption;
                _tmpReplyFileCaption = _cursor.getString(_cursorIndexOfReplyFileCaption);
                _result.setReplyFileCaption(_tmpReplyFileCaption);;
                final long _tmpReplyfileSize;
                _tmpReplyfileSize = _cursor.getLong(_cursorIndexOfReplyfileSize);
                _result.setReplyFileSize(_tmpReplyfileSize);;
                final long _tmpFileSize;
                _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
                _result.setFileSize(_tmpFileSize);;
                final long _tmpTempId;
                _tmpTempId = _cursor.getLong(_cursorIndexOfTempId);
                _result.setTempId(_tmpTempId);;
                final long _tmpSellPostId;
                _tmpSellPostId = _cursor.getLong(_cursorIndexOfSellPostId);
                _result.setPostId(_tmpSellPostId);;
                final String _tmpSellTitle;
                _tmpSellTitle = _cursor.getString(_cursorIndexOfSellTitle);
                _result.setSellTitle(_tmpSellTitle);;
                final String _tmpSellImgUrl;
                _tmpSellImgUrl = _cursor.getString(_cursorIndexOfSellImgUrl);
                _result.setSellImgUrl(_tmpSellImgUrl);;
                final String _tmpUrlPreviewLink;
                _tmpUrlPreviewLink = _cursor.getString(_cursorIndexOfUrlPreviewLink);
                _result.setUrlPreviewLink(_tmpUrlPreviewLink);;
                final String _tmpUrlPreviewTitle;
                _tmpUrlPreviewTitle = _cursor.getString(_cursorIndexOfUrlPreviewTitle);
                _result.setUrlPreviewTitle(_tmpUrlPreviewTitle);;
                final String _tmpUrlPreviewDescription;
                _tmpUrlPreviewDescription = _cursor.getString(_cursorIndexOfUrlPreviewDescription);
                _result.setUrlPreviewDesc(_tmpUrlPreviewDescription);;
                final String _tmpUrlPreviewDomain;
                _tmpUrlPreviewDomain = _cursor.getString(_cursorIndexOfUrlPreviewDomain);
                _result.setUrlPreviewDomain(_tmpUrlPreviewDomain);;
                final String _tmpUrlPreviewImage;
                _tmpUrlPreviewImage = _cursor.getString(_cursorIndexOfUrlPreviewImage);
                _result.setUrlPreviewImage(_tmpUrlPreviewImage);;
                final boolean _tmpAutoSend;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfAutoSend);
                // The same != 0 rule as entityFromCursor turns stored integers into booleans, so
                // both readers agree on every value.
                _tmpAutoSend = _tmp != 0;
                _result.setAutoSend(_tmpAutoSend);;
                final boolean _tmpShowPage;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfShowPage);
                _tmpShowPage = _tmp_1 != 0;
                _result.setShowPage(_tmpShowPage);;
                final long _tmpRemoveAt;
                _tmpRemoveAt = _cursor.getLong(_cursorIndexOfRemoveAt);
                _result.setRemoveAt(_tmpRemoveAt);;
                final boolean _tmpUseBackground;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfUseBackground);
                _tmpUseBackground = _tmp_2 != 0;
                _result.setUseBackground(_tmpUseBackground);;
                final String _tmpLocalVideoUrl;
                _tmpLocalVideoUrl = _cursor.getString(_cursorIndexOfLocalVideoUrl);
                _result.setLocalVideoUrl(_tmpLocalVideoUrl);;
                final String _tmpLocalImageUrl;
                _tmpLocalImageUrl = _cursor.getString(_cursorIndexOfLocalImageUrl);
                _result.setLocalImageUrl(_tmpLocalImageUrl);;
                final String _tmpLocalDocUrl;
                _tmpLocalDocUrl = _cursor.getString(_cursorIndexOfLocalDocUrl);
                _result.setLocalDocUrl(_tmpLocalDocUrl);;
                final int _tmpDeliveryState;
                _tmpDeliveryState = _cursor.getInt(_cursorIndexOfDeliveryState);
                _result.setStatusCode(_tmpDeliveryState);;
                final long _tmpProfileId;
                _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
                _result.setProfileId(_tmpProfileId);;
                final long _tmpToUserId;
                _tmpToUserId = _cursor.getLong(_cursorIndexOfToUserId);
                _result.setToUserId(_tmpToUserId);;
                final long _tmpUpdloadPercent;
                _tmpUpdloadPercent = _cursor.getLong(_cursorIndexOfUpdloadPercent);
                _result.setUploadPercent(_tmpUpdloadPercent);;
                final int _tmpServiceStartId;
                _tmpServiceStartId = _cursor.getInt(_cursorIndexOfServiceStartId);
                _result.setServiceStartId(_tmpServiceStartId);;
                final int _tmpIsPing;
                _tmpIsPing = _cursor.getInt(_cursorIndexOfIsPing);
                _result.setIsPing(_tmpIsPing);;
                final int _tmpIsSticker;
                _tmpIsSticker = _cursor.getInt(_cursorIndexOfIsSticker);
                _result.setIsSticker(_tmpIsSticker);;
                final boolean _tmpIsLocation;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsLocation);
                _tmpIsLocation = _tmp_3 != 0;
                _result.setLocation(_tmpIsLocation);;
                final double _tmpLatitude;
                _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _result.setLatitude(_tmpLatitude);;
                final double _tmpLongitude;
                _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _result.setLongitude(_tmpLongitude);;
                final String _tmpUrlpreviewMap;
                _tmpUrlpreviewMap = _cursor.getString(_cursorIndexOfUrlpreviewMap);
                _result.setUrlPreviewMap(_tmpUrlpreviewMap);;
                final boolean _tmpIsContact;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsContact);
                _tmpIsContact = _tmp_4 != 0;
                _result.setContact(_tmpIsContact);;
                final String _tmpContactName;
                _tmpContactName = _cursor.getString(_cursorIndexOfContactName);
                _result.setContactName(_tmpContactName);;
                final String _tmpContactNumber;
                _tmpContactNumber = _cursor.getString(_cursorIndexOfContactNumber);
                _result.setContactNumber(_tmpContactNumber);;
            } else {
                // When no row matches, null is returned, so callers must check for it before use.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed first and the pooled query returned after, on every path
            // including exceptions.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Rewrites every column of the row whose id equals the message's id, inside one transaction. A
     * missing row is not an error and nothing is inserted. A constraint violation makes handle
     * throw, and the transaction rolls back.
     */
    @Override
    public void update(final ChatMessage message) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            // handle returns the number of rows changed, which is discarded here.
            this.updateAdapter.handle(message);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    /**
     * Deletes the row with the given id in a transaction. An id that matches nothing leaves the
     * table unchanged and raises no error.
     */
    @Override
    public void deleteById(final long id) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        this.db.beginTransaction();
        try {
            // Zero or one rows are affected per call when id values are distinct; the count is
            // discarded either way.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByIdStatement.release(_stmt);
        }
    }

    /**
     * Sets is_read to isRead for rows of chatId whose current is_read equals isReadSec. For
     * example, setStatus(1, 42, 0) turns every row of chat 42 holding 0 into 1 and leaves rows at
     * 1 or any other value alone. If isRead equals isReadSec, the matching rows are rewritten with
     * the value they already hold.
     */
    @Override
    public void setStatus(final int isRead, final long chatId, final int isReadSec) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.setIsReadByChatIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isRead);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chatId);
        _argIndex = 3;
        // isReadSec fills the third placeholder, the is_read test in the WHERE clause, not a
        // second SET value.
        _stmt.bindLong(_argIndex, isReadSec);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.setIsReadByChatIdStatement.release(_stmt);
        }
    }

    /**
     * Writes show as 1 or 0 into showPage for every row of chatId. Unlike setVisible, it is not
     * limited to the newest twenty rows.
     */
    @Override
    public void setEnabled(final boolean show, final long chatId) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.setShowPageByChatIdStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        // The boolean is turned into 1 or 0 before binding, the same encoding the adapters use for
        // showPage.
        _tmp = show ? 1 : 0;
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, chatId);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.setShowPageByChatIdStatement.release(_stmt);
        }
    }

    /**
     * Writes show into showPage for up to twenty of the newest rows of chatId by createAt and
     * leaves older rows as they were. Calling setEnabled for the same chat afterwards overwrites
     * all of them again, since setEnabled touches the whole chat.
     */
    @Override
    public void setVisible(final boolean show, final long chatId) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.setShowPageOfLatestStatement.acquire();
        int _argIndex = 1;
        final int _tmp;
        _tmp = show ? 1 : 0;
        // The boolean is turned into 1 or 0 before binding, the same encoding the adapters use.
        _stmt.bindLong(_argIndex, _tmp);
        _argIndex = 2;
        // chatId is bound into the inner SELECT's WHERE clause, the only placeholder after the SET
        // value.
        _stmt.bindLong(_argIndex, chatId);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.setShowPageOfLatestStatement.release(_stmt);
        }
    }

    /**
     * Sets is_read on every row carrying tempId, in a transaction. Unlike setStatus, there is no
     * test of the current value.
     */
    @Override
    public void setCount(final int isRead, final long tempId) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.setIsReadByTempIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isRead);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, tempId);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.setIsReadByTempIdStatement.release(_stmt);
        }
    }

    /**
     * Sets is_read on the row with the given id, in a transaction. An id that matches nothing
     * changes nothing and raises no error.
     */
    @Override
    public void setLevel(final int isRead, final long id) {
        this.db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.setIsReadByIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, isRead);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        this.db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.setIsReadByIdStatement.release(_stmt);
        }
    }
}
