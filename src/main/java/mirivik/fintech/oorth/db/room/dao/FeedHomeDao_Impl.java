/*
 * Caches feed posts as ShareContent rows in the FeedHome table. The constructor builds one
 * insert-or-replace adapter, one delete-by-id adapter, one update-by-id adapter and two shared
 * delete statements. Every write method wraps one of them in its own transaction, which rolls back
 * when the statement throws. Reads pass each query's cursor to readAll, which maps rows with
 * __entityCursorConverter and closes the cursor. The observe methods wrap fixed SELECTs in
 * LiveData that re-runs the query whenever the invalidation tracker reports a write to FeedHome.
 */
package mirivik.fintech.oorth.db.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mirivik.fintech.oorth.model.ShareContent;

/**
 * Room DAO over the FeedHome table, which caches the home feed. The five observed lists split the
 * rows by postType (0 the regular feed, then news, marketplace and donation items, and all rows),
 * and observeUnread gives the posts still waiting to be uploaded.
 */
public final class FeedHomeDao_Impl implements StoryDao {
  /**
   * Database every adapter and statement here is bound to. Each write opens and ends its own
   * transaction on it.
   */
  private final RoomDatabase __db;

  /**
   * Writes whole rows with INSERT OR REPLACE; insert and insertAll both go through it.
   */
  private final EntityInsertionAdapter<ShareContent> __insertionAdapterOfShareContent;

  /**
   * Deletes by id alone; delete and replaceAll both use it, so of the objects passed only their id
   * field matters.
   */
  private final EntityDeletionOrUpdateAdapter<ShareContent> __deletionAdapterOfShareContent;

  /**
   * Rewrites every column of the row with the object's id; used by update.
   */
  private final EntityDeletionOrUpdateAdapter<ShareContent> __updateAdapterOfShareContent;

  /**
   * Shared statement that empties the table; it must be acquired and released around each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Shared statement that deletes one row by id; the id must be bound again on each acquire.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Each adapter holds only its SQL text and a binder. Room compiles a statement on first use and
   * reuses it, so building them here costs no database work.
   */
  public FeedHomeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShareContent = new EntityInsertionAdapter<ShareContent>(__db) {
      @Override
      public String createQuery() {
        // When the new row clashes with a stored one on a unique or primary key, SQLite deletes
        // the stored row and writes this one. Re-inserting a known post therefore overwrites all
        // of its columns rather than failing. A field left null in the object becomes NULL in the
        // table, not the old value.
        return "INSERT OR REPLACE INTO `FeedHome` (`source`,`sourceCaption`,`editor`,`sourcePic`,`captionPic`,`newsKategoriId`,`newsKategoriName`,`id`,`fromUserId`,`rePostId`,`groupId`,`groupAuthor`,`admin1`,`admin2`,`createAt`,`likesCount`,`commentsCount`,`rePostsCount`,`allowComments`,`groupAllowComments`,`accessMode`,`fromUserVerify`,`timeAgo`,`date`,`post`,`imgUrl`,`imgUrlJson`,`fromUserUsername`,`fromUserFullname`,`fromUserPhotoUrl`,`area`,`country`,`city`,`youTubeVideoImg`,`youTubeVideoCode`,`youTubeVideoUrl`,`lat`,`lng`,`myLike`,`myRePost`,`urlPreviewTitle`,`urlPreviewImage`,`urlPreviewLink`,`urlPreviewDescription`,`previewVideoImgUrl`,`videoUrl`,`description`,`count_donatur`,`date_start`,`date_end`,`id_donasi`,`id_post`,`likeCount`,`rePostCount`,`rating`,`target_amount`,`id_wallet`,`total_donation`,`responsible`,`komunitas`,`logourl`,`status`,`id_responsible`,`id_komunitas`,`persen`,`verify`,`kategori_sell`,`nama_kategori`,`hidden`,`rePostTimeAgo`,`rePostDate`,`rePostPost`,`rePostImgUrl`,`rePostFromUserUsername`,`rePostFromUserFullname`,`rePostFromUserPhotoUrl`,`fromRePostUserVerify`,`rePostRemoveAt`,`rePostFromUserId`,`reVideoUrl`,`repreviewVideoImgUrl`,`reYouTubeVideoImg`,`reYouTubeVideoCode`,`reYouTubeVideoUrl`,`reUrlPreviewTitle`,`reUrlPreviewImage`,`reUrlPreviewLink`,`reUrlPreviewDescription`,`harga`,`reHarga`,`reDeskripsiBarang`,`reArea`,`reCountry`,`reCity`,`reLat`,`reLng`,`removeAt`,`isErrorcomment`,`name_comment`,`text_comment`,`foto_url_comment`,`sex`,`location`,`fromGroupFullname`,`parentEventName`,`parentEventTitle`,`parentEventId`,`parentEventImgUrl`,`parentEventDate`,`parentEventDescription`,`ad`,`slug`,`itemId`,`updatedAt2`,`postType`,`reSourcePic`,`postState`,`tempId`,`retryAttemp`,`postMode`,`category`,`is_private`,`reCategory`,`reIs_private`,`reSlug`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShareContent value) {
        // Positions 1 to 125 follow the column list in the INSERT text one for one, so adding or
        // moving a column means changing both. Each reference field is checked first because
        // bindString does not take null; a null source is written as SQL NULL.
        if (value.source == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.source);
        }
        if (value.sourceCaption == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sourceCaption);
        }
        if (value.editor == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.editor);
        }
        if (value.sourcePic == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sourcePic);
        }
        if (value.captionPic == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.captionPic);
        }
        // Primitive fields such as newsKategoriId need no null check. One the caller never set is
        // written as its Java default of 0.
        stmt.bindLong(6, value.newsKategoriId);
        if (value.newsKategoriName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.newsKategoriName);
        }
        // id is bound as it stands, with no nullif mapping. An object with id 0 is therefore
        // stored under 0, or replaces a row that already has key 0 if the key is unique.
        stmt.bindLong(8, value.id);
        stmt.bindLong(9, value.fromUserId);
        stmt.bindLong(10, value.rePostId);
        stmt.bindLong(11, value.groupId);
        stmt.bindLong(12, value.groupAuthor);
        stmt.bindLong(13, value.admin1);
        stmt.bindLong(14, value.admin2);
        stmt.bindLong(15, value.createAt);
        stmt.bindLong(16, value.likesCount);
        stmt.bindLong(17, value.commentsCount);
        stmt.bindLong(18, value.rePostsCount);
        stmt.bindLong(19, value.allowComments);
        stmt.bindLong(20, value.groupAllowComments);
        stmt.bindLong(21, value.accessMode);
        stmt.bindLong(22, value.fromUserVerify);
        if (value.timeAgo == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.timeAgo);
        }
        if (value.date == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.date);
        }
        if (value.post == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.post);
        }
        if (value.imgUrl == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.imgUrl);
        }
        // The field imageUrls goes into the column named imgUrlJson, and the reader maps that
        // column back to imageUrls. A rename on either side must keep the pair in step.
        if (value.imageUrls == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.imageUrls);
        }
        if (value.fromUserUsername == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.fromUserUsername);
        }
        if (value.fromUserFullname == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.fromUserFullname);
        }
        if (value.fromUserPhotoUrl == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.fromUserPhotoUrl);
        }
        if (value.area == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.area);
        }
        if (value.country == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.country);
        }
        if (value.city == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.city);
        }
        if (value.youTubeVideoImg == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.youTubeVideoImg);
        }
        if (value.youTubeVideoCode == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.youTubeVideoCode);
        }
        if (value.youTubeVideoUrl == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.youTubeVideoUrl);
        }
        // lat and lng are boxed, so a missing coordinate stays apart from 0.0. A null binds SQL
        // NULL, and the reader turns NULL back into null with isNull.
        if (value.lat == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindDouble(37, value.lat);
        }
        if (value.lng == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindDouble(38, value.lng);
        }
        // Booleans are stored as 1 for true and 0 for false. The reader treats any non-zero value
        // as true.
        stmt.bindLong(39, value.myLike ? 1 : 0);
        stmt.bindLong(40, value.myRePost ? 1 : 0);
        if (value.urlPreviewTitle == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.urlPreviewTitle);
        }
        if (value.urlPreviewImage == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.urlPreviewImage);
        }
        if (value.urlPreviewLink == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.urlPreviewLink);
        }
        if (value.urlPreviewDescription == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.urlPreviewDescription);
        }
        if (value.previewVideoImgUrl == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.previewVideoImgUrl);
        }
        if (value.videoUrl == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.videoUrl);
        }
        if (value.description == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.description);
        }
        // The donation figures, such as count_donatur, target_amount and total_donation, are kept
        // as text exactly as the object holds them, and nothing here parses them. Ordering on them
        // in SQL would compare strings, where "100" sorts before "20".
        if (value.count_donatur == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.count_donatur);
        }
        if (value.date_start == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.date_start);
        }
        if (value.date_end == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.date_end);
        }
        if (value.id_donasi == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.id_donasi);
        }
        if (value.id_post == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.id_post);
        }
        // likeCount is text and separate from the integer likesCount at position 16. Each is
        // written on its own, so updating one does not change the other.
        if (value.likeCount == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.likeCount);
        }
        if (value.rePostCount == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.rePostCount);
        }
        if (value.rating == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.rating);
        }
        if (value.target_amount == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.target_amount);
        }
        if (value.id_wallet == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.id_wallet);
        }
        if (value.total_donation == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.total_donation);
        }
        if (value.responsible == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.responsible);
        }
        if (value.komunitas == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.komunitas);
        }
        if (value.logourl == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindString(61, value.logourl);
        }
        if (value.status == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.status);
        }
        // id_responsible and id_komunitas are primitive longs, so an unset one is stored as 0
        // rather than NULL.
        stmt.bindLong(63, value.id_responsible);
        stmt.bindLong(64, value.id_komunitas);
        if (value.persen == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindString(65, value.persen);
        }
        if (value.verify == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindString(66, value.verify);
        }
        if (value.kategori_sell == null) {
          stmt.bindNull(67);
        } else {
          stmt.bindString(67, value.kategori_sell);
        }
        if (value.nama_kategori == null) {
          stmt.bindNull(68);
        } else {
          stmt.bindString(68, value.nama_kategori);
        }
        // hidden is stored as a plain int. Nothing in this class filters rows on it, so hidden
        // rows still reach every observer.
        stmt.bindLong(69, value.hidden);
        if (value.rePostTimeAgo == null) {
          stmt.bindNull(70);
        } else {
          stmt.bindString(70, value.rePostTimeAgo);
        }
        if (value.rePostDate == null) {
          stmt.bindNull(71);
        } else {
          stmt.bindString(71, value.rePostDate);
        }
        if (value.rePostPost == null) {
          stmt.bindNull(72);
        } else {
          stmt.bindString(72, value.rePostPost);
        }
        if (value.rePostImgUrl == null) {
          stmt.bindNull(73);
        } else {
          stmt.bindString(73, value.rePostImgUrl);
        }
        if (value.rePostFromUserUsername == null) {
          stmt.bindNull(74);
        } else {
          stmt.bindString(74, value.rePostFromUserUsername);
        }
        if (value.rePostFromUserFullname == null) {
          stmt.bindNull(75);
        } else {
          stmt.bindString(75, value.rePostFromUserFullname);
        }
        if (value.rePostFromUserPhotoUrl == null) {
          stmt.bindNull(76);
        } else {
          stmt.bindString(76, value.rePostFromUserPhotoUrl);
        }
        // fromRePostUserVerify, rePostRemoveAt and rePostFromUserId are primitives, so a post
        // without a repost writes 0 in each rather than NULL.
        stmt.bindLong(77, value.fromRePostUserVerify);
        stmt.bindLong(78, value.rePostRemoveAt);
        stmt.bindLong(79, value.rePostFromUserId);
        if (value.reVideoUrl == null) {
          stmt.bindNull(80);
        } else {
          stmt.bindString(80, value.reVideoUrl);
        }
        if (value.repreviewVideoImgUrl == null) {
          stmt.bindNull(81);
        } else {
          stmt.bindString(81, value.repreviewVideoImgUrl);
        }
        if (value.reYouTubeVideoImg == null) {
          stmt.bindNull(82);
        } else {
          stmt.bindString(82, value.reYouTubeVideoImg);
        }
        if (value.reYouTubeVideoCode == null) {
          stmt.bindNull(83);
        } else {
          stmt.bindString(83, value.reYouTubeVideoCode);
        }
        if (value.reYouTubeVideoUrl == null) {
          stmt.bindNull(84);
        } else {
          stmt.bindString(84, value.reYouTubeVideoUrl);
        }
        if (value.reUrlPreviewTitle == null) {
          stmt.bindNull(85);
        } else {
          stmt.bindString(85, value.reUrlPreviewTitle);
        }
        if (value.reUrlPreviewImage == null) {
          stmt.bindNull(86);
        } else {
          stmt.bindString(86, value.reUrlPreviewImage);
        }
        if (value.reUrlPreviewLink == null) {
          stmt.bindNull(87);
        } else {
          stmt.bindString(87, value.reUrlPreviewLink);
        }
        if (value.reUrlPreviewDescription == null) {
          stmt.bindNull(88);
        } else {
          stmt.bindString(88, value.reUrlPreviewDescription);
        }
        // harga and reHarga are whole-number longs. A price with a fractional part cannot be kept
        // in these two columns.
        stmt.bindLong(89, value.harga);
        stmt.bindLong(90, value.reHarga);
        if (value.reDeskripsiBarang == null) {
          stmt.bindNull(91);
        } else {
          stmt.bindString(91, value.reDeskripsiBarang);
        }
        if (value.reArea == null) {
          stmt.bindNull(92);
        } else {
          stmt.bindString(92, value.reArea);
        }
        if (value.reCountry == null) {
          stmt.bindNull(93);
        } else {
          stmt.bindString(93, value.reCountry);
        }
        if (value.reCity == null) {
          stmt.bindNull(94);
        } else {
          stmt.bindString(94, value.reCity);
        }
        // reLat and reLng are primitive doubles, unlike lat and lng. A repost without coordinates
        // is therefore stored as 0.0 and reads back as 0.0.
        stmt.bindDouble(95, value.reLat);
        stmt.bindDouble(96, value.reLng);
        // removeAt drives the removeAt <= 0 filter in observeFavorites. With 0 or a negative value
        // the row stays in that list; with 5 it leaves that list but still shows in observeAll.
        stmt.bindLong(97, value.removeAt);
        stmt.bindLong(98, value.isErrorcomment);
        if (value.name_comment == null) {
          stmt.bindNull(99);
        } else {
          stmt.bindString(99, value.name_comment);
        }
        if (value.text_comment == null) {
          stmt.bindNull(100);
        } else {
          stmt.bindString(100, value.text_comment);
        }
        if (value.foto_url_comment == null) {
          stmt.bindNull(101);
        } else {
          stmt.bindString(101, value.foto_url_comment);
        }
        stmt.bindLong(102, value.sex);
        if (value.location == null) {
          stmt.bindNull(103);
        } else {
          stmt.bindString(103, value.location);
        }
        if (value.fromGroupFullname == null) {
          stmt.bindNull(104);
        } else {
          stmt.bindString(104, value.fromGroupFullname);
        }
        if (value.parentEventName == null) {
          stmt.bindNull(105);
        } else {
          stmt.bindString(105, value.parentEventName);
        }
        if (value.parentEventTitle == null) {
          stmt.bindNull(106);
        } else {
          stmt.bindString(106, value.parentEventTitle);
        }
        if (value.parentEventId == null) {
          stmt.bindNull(107);
        } else {
          stmt.bindString(107, value.parentEventId);
        }
        if (value.parentEventImgUrl == null) {
          stmt.bindNull(108);
        } else {
          stmt.bindString(108, value.parentEventImgUrl);
        }
        if (value.parentEventDate == null) {
          stmt.bindNull(109);
        } else {
          stmt.bindString(109, value.parentEventDate);
        }
        if (value.parentEventDescription == null) {
          stmt.bindNull(110);
        } else {
          stmt.bindString(110, value.parentEventDescription);
        }
        stmt.bindLong(111, value.ad);
        if (value.slug == null) {
          stmt.bindNull(112);
        } else {
          stmt.bindString(112, value.slug);
        }
        if (value.itemId == null) {
          stmt.bindNull(113);
        } else {
          stmt.bindString(113, value.itemId);
        }
        stmt.bindLong(114, value.updatedAt2);
        // postType picks which observer returns the row: 0, 1, 2 and 5 each have a list of their
        // own. Any other value shows only in observeAll, plus observeUnread when postState is -1.
        stmt.bindLong(115, value.postType);
        if (value.reSourcePic == null) {
          stmt.bindNull(116);
        } else {
          stmt.bindString(116, value.reSourcePic);
        }
        // postState -1 puts the row in observeUnread whatever its postType. tempId, retryAttemp
        // and postMode are stored as given, and no query here reads them.
        stmt.bindLong(117, value.postState);
        stmt.bindLong(118, value.tempId);
        stmt.bindLong(119, value.retryAttemp);
        stmt.bindLong(120, value.postMode);
        stmt.bindLong(121, value.category);
        stmt.bindLong(122, value.is_private);
        stmt.bindLong(123, value.reCategory);
        stmt.bindLong(124, value.reIs_private);
        // reSlug fills the last position, 125, which must equal the number of placeholders in the
        // INSERT text; a mismatch fails when the statement runs.
        if (value.reSlug == null) {
          stmt.bindNull(125);
        } else {
          stmt.bindString(125, value.reSlug);
        }
      }
    };
    // Only the id is bound, so passing an object that has just its id set is enough to delete that
    // row.
    this.__deletionAdapterOfShareContent = new EntityDeletionOrUpdateAdapter<ShareContent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FeedHome` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShareContent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfShareContent = new EntityDeletionOrUpdateAdapter<ShareContent>(__db) {
      @Override
      public String createQuery() {
        // Only a row whose id equals the object's id is changed. If none exists, nothing is
        // written and, unlike insert, no row is created. On a constraint violation the statement
        // aborts and throws, which makes update roll back.
        return "UPDATE OR ABORT `FeedHome` SET `source` = ?,`sourceCaption` = ?,`editor` = ?,`sourcePic` = ?,`captionPic` = ?,`newsKategoriId` = ?,`newsKategoriName` = ?,`id` = ?,`fromUserId` = ?,`rePostId` = ?,`groupId` = ?,`groupAuthor` = ?,`admin1` = ?,`admin2` = ?,`createAt` = ?,`likesCount` = ?,`commentsCount` = ?,`rePostsCount` = ?,`allowComments` = ?,`groupAllowComments` = ?,`accessMode` = ?,`fromUserVerify` = ?,`timeAgo` = ?,`date` = ?,`post` = ?,`imgUrl` = ?,`imgUrlJson` = ?,`fromUserUsername` = ?,`fromUserFullname` = ?,`fromUserPhotoUrl` = ?,`area` = ?,`country` = ?,`city` = ?,`youTubeVideoImg` = ?,`youTubeVideoCode` = ?,`youTubeVideoUrl` = ?,`lat` = ?,`lng` = ?,`myLike` = ?,`myRePost` = ?,`urlPreviewTitle` = ?,`urlPreviewImage` = ?,`urlPreviewLink` = ?,`urlPreviewDescription` = ?,`previewVideoImgUrl` = ?,`videoUrl` = ?,`description` = ?,`count_donatur` = ?,`date_start` = ?,`date_end` = ?,`id_donasi` = ?,`id_post` = ?,`likeCount` = ?,`rePostCount` = ?,`rating` = ?,`target_amount` = ?,`id_wallet` = ?,`total_donation` = ?,`responsible` = ?,`komunitas` = ?,`logourl` = ?,`status` = ?,`id_responsible` = ?,`id_komunitas` = ?,`persen` = ?,`verify` = ?,`kategori_sell` = ?,`nama_kategori` = ?,`hidden` = ?,`rePostTimeAgo` = ?,`rePostDate` = ?,`rePostPost` = ?,`rePostImgUrl` = ?,`rePostFromUserUsername` = ?,`rePostFromUserFullname` = ?,`rePostFromUserPhotoUrl` = ?,`fromRePostUserVerify` = ?,`rePostRemoveAt` = ?,`rePostFromUserId` = ?,`reVideoUrl` = ?,`repreviewVideoImgUrl` = ?,`reYouTubeVideoImg` = ?,`reYouTubeVideoCode` = ?,`reYouTubeVideoUrl` = ?,`reUrlPreviewTitle` = ?,`reUrlPreviewImage` = ?,`reUrlPreviewLink` = ?,`reUrlPreviewDescription` = ?,`harga` = ?,`reHarga` = ?,`reDeskripsiBarang` = ?,`reArea` = ?,`reCountry` = ?,`reCity` = ?,`reLat` = ?,`reLng` = ?,`removeAt` = ?,`isErrorcomment` = ?,`name_comment` = ?,`text_comment` = ?,`foto_url_comment` = ?,`sex` = ?,`location` = ?,`fromGroupFullname` = ?,`parentEventName` = ?,`parentEventTitle` = ?,`parentEventId` = ?,`parentEventImgUrl` = ?,`parentEventDate` = ?,`parentEventDescription` = ?,`ad` = ?,`slug` = ?,`itemId` = ?,`updatedAt2` = ?,`postType` = ?,`reSourcePic` = ?,`postState` = ?,`tempId` = ?,`retryAttemp` = ?,`postMode` = ?,`category` = ?,`is_private` = ?,`reCategory` = ?,`reIs_private` = ?,`reSlug` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ShareContent value) {
        // Positions 1 to 125 repeat the insert binding one for one, so a new column must be added
        // to both binders and to both SQL texts in the same place.
        if (value.source == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.source);
        }
        if (value.sourceCaption == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sourceCaption);
        }
        if (value.editor == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.editor);
        }
        if (value.sourcePic == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sourcePic);
        }
        if (value.captionPic == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.captionPic);
        }
        stmt.bindLong(6, value.newsKategoriId);
        if (value.newsKategoriName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.newsKategoriName);
        }
        // Position 8 sets id to the same value that the WHERE clause at position 126 matches, so
        // the key stays as it was.
        stmt.bindLong(8, value.id);
        stmt.bindLong(9, value.fromUserId);
        stmt.bindLong(10, value.rePostId);
        stmt.bindLong(11, value.groupId);
        stmt.bindLong(12, value.groupAuthor);
        stmt.bindLong(13, value.admin1);
        stmt.bindLong(14, value.admin2);
        stmt.bindLong(15, value.createAt);
        stmt.bindLong(16, value.likesCount);
        stmt.bindLong(17, value.commentsCount);
        stmt.bindLong(18, value.rePostsCount);
        stmt.bindLong(19, value.allowComments);
        stmt.bindLong(20, value.groupAllowComments);
        stmt.bindLong(21, value.accessMode);
        stmt.bindLong(22, value.fromUserVerify);
        if (value.timeAgo == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.timeAgo);
        }
        if (value.date == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.date);
        }
        if (value.post == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.post);
        }
        if (value.imgUrl == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.imgUrl);
        }
        // As in the insert binder, imageUrls goes into the imgUrlJson column.
        if (value.imageUrls == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.imageUrls);
        }
        if (value.fromUserUsername == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.fromUserUsername);
        }
        if (value.fromUserFullname == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.fromUserFullname);
        }
        if (value.fromUserPhotoUrl == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.fromUserPhotoUrl);
        }
        if (value.area == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, value.area);
        }
        if (value.country == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.country);
        }
        if (value.city == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.city);
        }
        if (value.youTubeVideoImg == null) {
          stmt.bindNull(34);
        } else {
          stmt.bindString(34, value.youTubeVideoImg);
        }
        if (value.youTubeVideoCode == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.youTubeVideoCode);
        }
        if (value.youTubeVideoUrl == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.youTubeVideoUrl);
        }
        // The null checks on lat and lng mirror the insert binder, so an update can clear a stored
        // coordinate back to NULL.
        if (value.lat == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindDouble(37, value.lat);
        }
        if (value.lng == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindDouble(38, value.lng);
        }
        stmt.bindLong(39, value.myLike ? 1 : 0);
        stmt.bindLong(40, value.myRePost ? 1 : 0);
        if (value.urlPreviewTitle == null) {
          stmt.bindNull(41);
        } else {
          stmt.bindString(41, value.urlPreviewTitle);
        }
        if (value.urlPreviewImage == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.urlPreviewImage);
        }
        if (value.urlPreviewLink == null) {
          stmt.bindNull(43);
        } else {
          stmt.bindString(43, value.urlPreviewLink);
        }
        if (value.urlPreviewDescription == null) {
          stmt.bindNull(44);
        } else {
          stmt.bindString(44, value.urlPreviewDescription);
        }
        if (value.previewVideoImgUrl == null) {
          stmt.bindNull(45);
        } else {
          stmt.bindString(45, value.previewVideoImgUrl);
        }
        if (value.videoUrl == null) {
          stmt.bindNull(46);
        } else {
          stmt.bindString(46, value.videoUrl);
        }
        if (value.description == null) {
          stmt.bindNull(47);
        } else {
          stmt.bindString(47, value.description);
        }
        if (value.count_donatur == null) {
          stmt.bindNull(48);
        } else {
          stmt.bindString(48, value.count_donatur);
        }
        if (value.date_start == null) {
          stmt.bindNull(49);
        } else {
          stmt.bindString(49, value.date_start);
        }
        if (value.date_end == null) {
          stmt.bindNull(50);
        } else {
          stmt.bindString(50, value.date_end);
        }
        if (value.id_donasi == null) {
          stmt.bindNull(51);
        } else {
          stmt.bindString(51, value.id_donasi);
        }
        if (value.id_post == null) {
          stmt.bindNull(52);
        } else {
          stmt.bindString(52, value.id_post);
        }
        if (value.likeCount == null) {
          stmt.bindNull(53);
        } else {
          stmt.bindString(53, value.likeCount);
        }
        if (value.rePostCount == null) {
          stmt.bindNull(54);
        } else {
          stmt.bindString(54, value.rePostCount);
        }
        if (value.rating == null) {
          stmt.bindNull(55);
        } else {
          stmt.bindString(55, value.rating);
        }
        if (value.target_amount == null) {
          stmt.bindNull(56);
        } else {
          stmt.bindString(56, value.target_amount);
        }
        if (value.id_wallet == null) {
          stmt.bindNull(57);
        } else {
          stmt.bindString(57, value.id_wallet);
        }
        if (value.total_donation == null) {
          stmt.bindNull(58);
        } else {
          stmt.bindString(58, value.total_donation);
        }
        if (value.responsible == null) {
          stmt.bindNull(59);
        } else {
          stmt.bindString(59, value.responsible);
        }
        if (value.komunitas == null) {
          stmt.bindNull(60);
        } else {
          stmt.bindString(60, value.komunitas);
        }
        if (value.logourl == null) {
          stmt.bindNull(61);
        } else {
          stmt.bindString(61, value.logourl);
        }
        if (value.status == null) {
          stmt.bindNull(62);
        } else {
          stmt.bindString(62, value.status);
        }
        stmt.bindLong(63, value.id_responsible);
        stmt.bindLong(64, value.id_komunitas);
        if (value.persen == null) {
          stmt.bindNull(65);
        } else {
          stmt.bindString(65, value.persen);
        }
        if (value.verify == null) {
          stmt.bindNull(66);
        } else {
          stmt.bindString(66, value.verify);
        }
        if (value.kategori_sell == null) {
          stmt.bindNull(67);
        } else {
          stmt.bindString(67, value.kategori_sell);
        }
        if (value.nama_kategori == null) {
          stmt.bindNull(68);
        } else {
          stmt.bindString(68, value.nama_kategori);
        }
        stmt.bindLong(69, value.hidden);
        if (value.rePostTimeAgo == null) {
          stmt.bindNull(70);
        } else {
          stmt.bindString(70, value.rePostTimeAgo);
        }
        if (value.rePostDate == null) {
          stmt.bindNull(71);
        } else {
          stmt.bindString(71, value.rePostDate);
        }
        if (value.rePostPost == null) {
          stmt.bindNull(72);
        } else {
          stmt.bindString(72, value.rePostPost);
        }
        if (value.rePostImgUrl == null) {
          stmt.bindNull(73);
        } else {
          stmt.bindString(73, value.rePostImgUrl);
        }
        if (value.rePostFromUserUsername == null) {
          stmt.bindNull(74);
        } else {
          stmt.bindString(74, value.rePostFromUserUsername);
        }
        if (value.rePostFromUserFullname == null) {
          stmt.bindNull(75);
        } else {
          stmt.bindString(75, value.rePostFromUserFullname);
        }
        if (value.rePostFromUserPhotoUrl == null) {
          stmt.bindNull(76);
        } else {
          stmt.bindString(76, value.rePostFromUserPhotoUrl);
        }
        stmt.bindLong(77, value.fromRePostUserVerify);
        stmt.bindLong(78, value.rePostRemoveAt);
        stmt.bindLong(79, value.rePostFromUserId);
        if (value.reVideoUrl == null) {
          stmt.bindNull(80);
        } else {
          stmt.bindString(80, value.reVideoUrl);
        }
        if (value.repreviewVideoImgUrl == null) {
          stmt.bindNull(81);
        } else {
          stmt.bindString(81, value.repreviewVideoImgUrl);
        }
        if (value.reYouTubeVideoImg == null) {
          stmt.bindNull(82);
        } else {
          stmt.bindString(82, value.reYouTubeVideoImg);
        }
        if (value.reYouTubeVideoCode == null) {
          stmt.bindNull(83);
        } else {
          stmt.bindString(83, value.reYouTubeVideoCode);
        }
        if (value.reYouTubeVideoUrl == null) {
          stmt.bindNull(84);
        } else {
          stmt.bindString(84, value.reYouTubeVideoUrl);
        }
        if (value.reUrlPreviewTitle == null) {
          stmt.bindNull(85);
        } else {
          stmt.bindString(85, value.reUrlPreviewTitle);
        }
        if (value.reUrlPreviewImage == null) {
          stmt.bindNull(86);
        } else {
          stmt.bindString(86, value.reUrlPreviewImage);
        }
        if (value.reUrlPreviewLink == null) {
          stmt.bindNull(87);
        } else {
          stmt.bindString(87, value.reUrlPreviewLink);
        }
        if (value.reUrlPreviewDescription == null) {
          stmt.bindNull(88);
        } else {
          stmt.bindString(88, value.reUrlPreviewDescription);
        }
        stmt.bindLong(89, value.harga);
        stmt.bindLong(90, value.reHarga);
        if (value.reDeskripsiBarang == null) {
          stmt.bindNull(91);
        } else {
          stmt.bindString(91, value.reDeskripsiBarang);
        }
        if (value.reArea == null) {
          stmt.bindNull(92);
        } else {
          stmt.bindString(92, value.reArea);
        }
        if (value.reCountry == null) {
          stmt.bindNull(93);
        } else {
          stmt.bindString(93, value.reCountry);
        }
        if (value.reCity == null) {
          stmt.bindNull(94);
        } else {
          stmt.bindString(94, value.reCity);
        }
        // As on insert, reLat and reLng have no null form and an update writes 0.0 when the object
        // holds 0.0.
        stmt.bindDouble(95, value.reLat);
        stmt.bindDouble(96, value.reLng);
        stmt.bindLong(97, value.removeAt);
        stmt.bindLong(98, value.isErrorcomment);
        if (value.name_comment == null) {
          stmt.bindNull(99);
        } else {
          stmt.bindString(99, value.name_comment);
        }
        if (value.text_comment == null) {
          stmt.bindNull(100);
        } else {
          stmt.bindString(100, value.text_comment);
        }
        if (value.foto_url_comment == null) {
          stmt.bindNull(101);
        } else {
          stmt.bindString(101, value.foto_url_comment);
        }
        stmt.bindLong(102, value.sex);
        if (value.location == null) {
          stmt.bindNull(103);
        } else {
          stmt.bindString(103, value.location);
        }
        if (value.fromGroupFullname == null) {
          stmt.bindNull(104);
        } else {
          stmt.bindString(104, value.fromGroupFullname);
        }
        if (value.parentEventName == null) {
          stmt.bindNull(105);
        } else {
          stmt.bindString(105, value.parentEventName);
        }
        if (value.parentEventTitle == null) {
          stmt.bindNull(106);
        } else {
          stmt.bindString(106, value.parentEventTitle);
        }
        if (value.parentEventId == null) {
          stmt.bindNull(107);
        } else {
          stmt.bindString(107, value.parentEventId);
        }
        if (value.parentEventImgUrl == null) {
          stmt.bindNull(108);
        } else {
          stmt.bindString(108, value.parentEventImgUrl);
        }
        if (value.parentEventDate == null) {
          stmt.bindNull(109);
        } else {
          stmt.bindString(109, value.parentEventDate);
        }
        if (value.parentEventDescription == null) {
          stmt.bindNull(110);
        } else {
          stmt.bindString(110, value.parentEventDescription);
        }
        stmt.bindLong(111, value.ad);
        if (value.slug == null) {
          stmt.bindNull(112);
        } else {
          stmt.bindString(112, value.slug);
        }
        if (value.itemId == null) {
          stmt.bindNull(113);
        } else {
          stmt.bindString(113, value.itemId);
        }
        stmt.bindLong(114, value.updatedAt2);
        // Changing postType through update moves the row between the observed lists, e.g. from 0
        // to 2 takes it out of observeFavorites and into observeRecent.
        stmt.bindLong(115, value.postType);
        if (value.reSourcePic == null) {
          stmt.bindNull(116);
        } else {
          stmt.bindString(116, value.reSourcePic);
        }
        // Setting postState away from -1 through update removes the row from observeUnread on the
        // next refresh.
        stmt.bindLong(117, value.postState);
        stmt.bindLong(118, value.tempId);
        stmt.bindLong(119, value.retryAttemp);
        stmt.bindLong(120, value.postMode);
        stmt.bindLong(121, value.category);
        stmt.bindLong(122, value.is_private);
        stmt.bindLong(123, value.reCategory);
        stmt.bindLong(124, value.reIs_private);
        if (value.reSlug == null) {
          stmt.bindNull(125);
        } else {
          stmt.bindString(125, value.reSlug);
        }
        // Position 126 is the WHERE id. An object with id 42 rewrites all 125 columns of row 42
        // and leaves every other row alone.
        stmt.bindLong(126, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row goes, including those waiting in observeUnread.
        return "DELETE FROM FeedHome";
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder takes the id that deleteById binds before each run.
        return "DELETE FROM FeedHome WHERE id = ?";
      }
    };
  }

  @Override
  public void insert(ShareContent shareContent) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the write back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfShareContent.insert(shareContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(List<ShareContent> contents) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes through one statement inside one transaction. Either every item is
      // written, or, when any item throws, none is. An empty list commits with no change. Two
      // items with the same key follow the replace rule, so the later one wins.
      __insertionAdapterOfShareContent.insert(contents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(ShareContent shareContent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows that handle returns is not kept, so a caller is not told when no
      // row had the object's id.
      __updateAdapterOfShareContent.handle(shareContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ShareContent shareContent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only shareContent.id is used; the other fields may hold anything.
      __deletionAdapterOfShareContent.handle(shareContent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes the rows whose ids the list carries; the other fields of the items play no part.
   */
  @Override
  public void replaceAll(List<ShareContent> contents) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All deletes share one transaction, so a failure part way through leaves every row in
      // place. Items whose id matches no row are passed over silently, and nothing is inserted.
      __deletionAdapterOfShareContent.handleMultiple(contents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and returned in finally, so it goes
    // back for reuse even when the delete throws.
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

  @Override
  public void deleteById(int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    // The shared statement is reused across calls, so the id is bound afresh each time and before
    // the transaction opens. The int parameter is widened to long for binding.
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  @Override
  public List<ShareContent> getAll() {
    // The pooled query takes no arguments and is released in finally after readAll has closed the
    // cursor. With no ORDER BY, row order is whatever SQLite returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM FeedHome", 0);
    __db.assertNotSuspendingTransaction();
    try {
      return readAll(DBUtil.query(__db, _statement, false, null));
    } finally {
      _statement.release();
    }
  }

  @Override
  public List<ShareContent> query(SupportSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The caller owns the query and it is not released here; readAll closes the cursor. A query
    // such as SELECT id, post FROM FeedHome yields objects with only id and post set.
    return readAll(DBUtil.query(__db, query, false, null));
  }

  // The regular feed, newest first, drafts written on this device included.
  @Override
  public LiveData<List<ShareContent>> observeFavorites() {
    // Besides postType 0, a row must have removeAt 0 or below. A row marked with a positive
    // removeAt drops out of this list only, not out of the table.
    final String _sql = "SELECT * FROM FeedHome WHERE postType = 0 AND removeAt <= 0 ORDER BY createAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The tables array makes the LiveData re-run call whenever FeedHome is written. The false flag
    // means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"FeedHome"}, false, new Callable<List<ShareContent>>() {
      @Override
      public List<ShareContent> call() throws Exception {
        return readAll(DBUtil.query(__db, _statement, false, null));
      }

      // The pooled statement goes back only when the callable is garbage-collected, so it stays
      // held for as long as the LiveData may re-query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // News items.
  @Override
  public LiveData<List<ShareContent>> observeArchived() {
    // Unlike observeFavorites, there is no removeAt filter here, so items with a positive removeAt
    // still appear.
    final String _sql = "SELECT * FROM FeedHome WHERE postType = 1 ORDER BY createAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"FeedHome"}, false, new Callable<List<ShareContent>>() {
      @Override
      public List<ShareContent> call() throws Exception {
        return readAll(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Every row, newest first.
  @Override
  public LiveData<List<ShareContent>> observeAll() {
    // No filter at all: every postType and postState appears, including rows the type-filtered
    // lists skip, such as postType 3.
    final String _sql = "SELECT * FROM FeedHome ORDER BY createAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"FeedHome"}, false, new Callable<List<ShareContent>>() {
      @Override
      public List<ShareContent> call() throws Exception {
        return readAll(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Marketplace items.
  @Override
  public LiveData<List<ShareContent>> observeRecent() {
    // No removeAt or postState filter, so a marketplace draft with postState -1 shows here and in
    // observeUnread at once.
    final String _sql = "SELECT * FROM FeedHome WHERE postType = 2 ORDER BY createAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"FeedHome"}, false, new Callable<List<ShareContent>>() {
      @Override
      public List<ShareContent> call() throws Exception {
        return readAll(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Donation campaigns.
  @Override
  public LiveData<List<ShareContent>> observePinned() {
    // Rows with postType 3 or 4 match neither this list nor the other type-filtered ones; they
    // reach a caller only through observeAll, or observeUnread when postState is -1.
    final String _sql = "SELECT * FROM FeedHome WHERE postType = 5 ORDER BY createAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"FeedHome"}, false, new Callable<List<ShareContent>>() {
      @Override
      public List<ShareContent> call() throws Exception {
        return readAll(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Posts waiting for the uploader, oldest first.
  @Override
  public LiveData<List<ShareContent>> observeUnread() {
    // Only postState -1 is matched, with no postType filter, so posts of every type can wait here.
    // Ascending createAt gives 100 before 200; rows with equal createAt come in no set order.
    final String _sql = "SELECT * FROM FeedHome WHERE postState = -1 ORDER BY createAt ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"FeedHome"}, false, new Callable<List<ShareContent>>() {
      @Override
      public List<ShareContent> call() throws Exception {
        return readAll(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Maps every row and closes the cursor. Columns the query did not select keep their defaults.
   */
  private List<ShareContent> readAll(Cursor cursor) {
    try {
      // getCount presizes the list. An empty cursor yields an empty list, never null.
      final List<ShareContent> _result = new ArrayList<ShareContent>(cursor.getCount());
      while (cursor.moveToNext()) {
        _result.add(__entityCursorConverter(cursor));
      }
      return _result;
    } finally {
      // The cursor is closed in finally, so it is closed even when mapping a row throws.
      cursor.close();
    }
  }

  private ShareContent __entityCursorConverter(Cursor cursor) {
    // Columns are looked up by name for each row, because readAll calls this once per row. The
    // by-name lookup lets SELECT * and narrower projections share one mapper in any column order.
    final int _cursorIndexOfSource = cursor.getColumnIndex("source");
    final int _cursorIndexOfSourceCaption = cursor.getColumnIndex("sourceCaption");
    final int _cursorIndexOfEditor = cursor.getColumnIndex("editor");
    final int _cursorIndexOfSourcePic = cursor.getColumnIndex("sourcePic");
    final int _cursorIndexOfCaptionPic = cursor.getColumnIndex("captionPic");
    final int _cursorIndexOfNewsKategoriId = cursor.getColumnIndex("newsKategoriId");
    final int _cursorIndexOfNewsKategoriName = cursor.getColumnIndex("newsKategoriName");
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfFromUserId = cursor.getColumnIndex("fromUserId");
    final int _cursorIndexOfRePostId = cursor.getColumnIndex("rePostId");
    final int _cursorIndexOfGroupId = cursor.getColumnIndex("groupId");
    final int _cursorIndexOfGroupAuthor = cursor.getColumnIndex("groupAuthor");
    final int _cursorIndexOfAdmin1 = cursor.getColumnIndex("admin1");
    final int _cursorIndexOfAdmin2 = cursor.getColumnIndex("admin2");
    final int _cursorIndexOfCreateAt = cursor.getColumnIndex("createAt");
    final int _cursorIndexOfLikesCount = cursor.getColumnIndex("likesCount");
    final int _cursorIndexOfCommentsCount = cursor.getColumnIndex("commentsCount");
    final int _cursorIndexOfRePostsCount = cursor.getColumnIndex("rePostsCount");
    final int _cursorIndexOfAllowComments = cursor.getColumnIndex("allowComments");
    final int _cursorIndexOfGroupAllowComments = cursor.getColumnIndex("groupAllowComments");
    final int _cursorIndexOfAccessMode = cursor.getColumnIndex("accessMode");
    final int _cursorIndexOfFromUserVerify = cursor.getColumnIndex("fromUserVerify");
    final int _cursorIndexOfTimeAgo = cursor.getColumnIndex("timeAgo");
    final int _cursorIndexOfDate = cursor.getColumnIndex("date");
    final int _cursorIndexOfPost = cursor.getColumnIndex("post");
    final int _cursorIndexOfImgUrl = cursor.getColumnIndex("imgUrl");
    final int _cursorIndexOfImgUrlJson = cursor.getColumnIndex("imgUrlJson");
    final int _cursorIndexOfFromUserUsername = cursor.getColumnIndex("fromUserUsername");
    final int _cursorIndexOfFromUserFullname = cursor.getColumnIndex("fromUserFullname");
    final int _cursorIndexOfFromUserPhotoUrl = cursor.getColumnIndex("fromUserPhotoUrl");
    final int _cursorIndexOfArea = cursor.getColumnIndex("area");
    final int _cursorIndexOfCountry = cursor.getColumnIndex("country");
    final int _cursorIndexOfCity = cursor.getColumnIndex("city");
    final int _cursorIndexOfYouTubeVideoImg = cursor.getColumnIndex("youTubeVideoImg");
    final int _cursorIndexOfYouTubeVideoCode = cursor.getColumnIndex("youTubeVideoCode");
    final int _cursorIndexOfYouTubeVideoUrl = cursor.getColumnIndex("youTubeVideoUrl");
    final int _cursorIndexOfLat = cursor.getColumnIndex("lat");
    final int _cursorIndexOfLng = cursor.getColumnIndex("lng");
    final int _cursorIndexOfMyLike = cursor.getColumnIndex("myLike");
    final int _cursorIndexOfMyRePost = cursor.getColumnIndex("myRePost");
    final int _cursorIndexOfUrlPreviewTitle = cursor.getColumnIndex("urlPreviewTitle");
    final int _cursorIndexOfUrlPreviewImage = cursor.getColumnIndex("urlPreviewImage");
    final int _cursorIndexOfUrlPreviewLink = cursor.getColumnIndex("urlPreviewLink");
    final int _cursorIndexOfUrlPreviewDescription = cursor.getColumnIndex("urlPreviewDescription");
    final int _cursorIndexOfPreviewVideoImgUrl = cursor.getColumnIndex("previewVideoImgUrl");
    final int _cursorIndexOfVideoUrl = cursor.getColumnIndex("videoUrl");
    final int _cursorIndexOfDescription = cursor.getColumnIndex("description");
    final int _cursorIndexOfCount_donatur = cursor.getColumnIndex("count_donatur");
    final int _cursorIndexOfDate_start = cursor.getColumnIndex("date_start");
    final int _cursorIndexOfDate_end = cursor.getColumnIndex("date_end");
    final int _cursorIndexOfId_donasi = cursor.getColumnIndex("id_donasi");
    final int _cursorIndexOfId_post = cursor.getColumnIndex("id_post");
    final int _cursorIndexOfLikeCount = cursor.getColumnIndex("likeCount");
    final int _cursorIndexOfRePostCount = cursor.getColumnIndex("rePostCount");
    final int _cursorIndexOfRating = cursor.getColumnIndex("rating");
    final int _cursorIndexOfTarget_amount = cursor.getColumnIndex("target_amount");
    final int _cursorIndexOfId_wallet = cursor.getColumnIndex("id_wallet");
    final int _cursorIndexOfTotal_donation = cursor.getColumnIndex("total_donation");
    final int _cursorIndexOfResponsible = cursor.getColumnIndex("responsible");
    final int _cursorIndexOfKomunitas = cursor.getColumnIndex("komunitas");
    final int _cursorIndexOfLogourl = cursor.getColumnIndex("logourl");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfId_responsible = cursor.getColumnIndex("id_responsible");
    final int _cursorIndexOfId_komunitas = cursor.getColumnIndex("id_komunitas");
    final int _cursorIndexOfPersen = cursor.getColumnIndex("persen");
    final int _cursorIndexOfVerify = cursor.getColumnIndex("verify");
    final int _cursorIndexOfKategori_sell = cursor.getColumnIndex("kategori_sell");
    final int _cursorIndexOfNama_kategori = cursor.getColumnIndex("nama_kategori");
    final int _cursorIndexOfHidden = cursor.getColumnIndex("hidden");
    final int _cursorIndexOfRePostTimeAgo = cursor.getColumnIndex("rePostTimeAgo");
    final int _cursorIndexOfRePostDate = cursor.getColumnIndex("rePostDate");
    final int _cursorIndexOfRePostPost = cursor.getColumnIndex("rePostPost");
    final int _cursorIndexOfRePostImgUrl = cursor.getColumnIndex("rePostImgUrl");
    final int _cursorIndexOfRePostFromUserUsername = cursor.getColumnIndex("rePostFromUserUsername");
    final int _cursorIndexOfRePostFromUserFullname = cursor.getColumnIndex("rePostFromUserFullname");
    final int _cursorIndexOfRePostFromUserPhotoUrl = cursor.getColumnIndex("rePostFromUserPhotoUrl");
    final int _cursorIndexOfFromRePostUserVerify = cursor.getColumnIndex("fromRePostUserVerify");
    final int _cursorIndexOfRePostRemoveAt = cursor.getColumnIndex("rePostRemoveAt");
    final int _cursorIndexOfRePostFromUserId = cursor.getColumnIndex("rePostFromUserId");
    final int _cursorIndexOfReVideoUrl = cursor.getColumnIndex("reVideoUrl");
    final int _cursorIndexOfRepreviewVideoImgUrl = cursor.getColumnIndex("repreviewVideoImgUrl");
    final int _cursorIndexOfReYouTubeVideoImg = cursor.getColumnIndex("reYouTubeVideoImg");
    final int _cursorIndexOfReYouTubeVideoCode = cursor.getColumnIndex("reYouTubeVideoCode");
    final int _cursorIndexOfReYouTubeVideoUrl = cursor.getColumnIndex("reYouTubeVideoUrl");
    final int _cursorIndexOfReUrlPreviewTitle = cursor.getColumnIndex("reUrlPreviewTitle");
    final int _cursorIndexOfReUrlPreviewImage = cursor.getColumnIndex("reUrlPreviewImage");
    final int _cursorIndexOfReUrlPreviewLink = cursor.getColumnIndex("reUrlPreviewLink");
    final int _cursorIndexOfReUrlPreviewDescription = cursor.getColumnIndex("reUrlPreviewDescription");
    final int _cursorIndexOfHarga = cursor.getColumnIndex("harga");
    final int _cursorIndexOfReHarga = cursor.getColumnIndex("reHarga");
    final int _cursorIndexOfReDeskripsiBarang = cursor.getColumnIndex("reDeskripsiBarang");
    final int _cursorIndexOfReArea = cursor.getColumnIndex("reArea");
    final int _cursorIndexOfReCountry = cursor.getColumnIndex("reCountry");
    final int _cursorIndexOfReCity = cursor.getColumnIndex("reCity");
    final int _cursorIndexOfReLat = cursor.getColumnIndex("reLat");
    final int _cursorIndexOfReLng = cursor.getColumnIndex("reLng");
    final int _cursorIndexOfRemoveAt = cursor.getColumnIndex("removeAt");
    final int _cursorIndexOfIsErrorcomment = cursor.getColumnIndex("isErrorcomment");
    final int _cursorIndexOfName_comment = cursor.getColumnIndex("name_comment");
    final int _cursorIndexOfText_comment = cursor.getColumnIndex("text_comment");
    final int _cursorIndexOfFoto_url_comment = cursor.getColumnIndex("foto_url_comment");
    final int _cursorIndexOfSex = cursor.getColumnIndex("sex");
    final int _cursorIndexOfLocation = cursor.getColumnIndex("location");
    final int _cursorIndexOfFromGroupFullname = cursor.getColumnIndex("fromGroupFullname");
    final int _cursorIndexOfParentEventName = cursor.getColumnIndex("parentEventName");
    final int _cursorIndexOfParentEventTitle = cursor.getColumnIndex("parentEventTitle");
    final int _cursorIndexOfParentEventId = cursor.getColumnIndex("parentEventId");
    final int _cursorIndexOfParentEventImgUrl = cursor.getColumnIndex("parentEventImgUrl");
    final int _cursorIndexOfParentEventDate = cursor.getColumnIndex("parentEventDate");
    final int _cursorIndexOfParentEventDescription = cursor.getColumnIndex("parentEventDescription");
    final int _cursorIndexOfAd = cursor.getColumnIndex("ad");
    final int _cursorIndexOfSlug = cursor.getColumnIndex("slug");
    final int _cursorIndexOfItemId = cursor.getColumnIndex("itemId");
    final int _cursorIndexOfUpdatedAt2 = cursor.getColumnIndex("updatedAt2");
    final int _cursorIndexOfPostType = cursor.getColumnIndex("postType");
    final int _cursorIndexOfReSourcePic = cursor.getColumnIndex("reSourcePic");
    final int _cursorIndexOfPostState = cursor.getColumnIndex("postState");
    final int _cursorIndexOfTempId = cursor.getColumnIndex("tempId");
    final int _cursorIndexOfRetryAttemp = cursor.getColumnIndex("retryAttemp");
    final int _cursorIndexOfPostMode = cursor.getColumnIndex("postMode");
    final int _cursorIndexOfCategory = cursor.getColumnIndex("category");
    final int _cursorIndexOfIs_private = cursor.getColumnIndex("is_private");
    final int _cursorIndexOfReCategory = cursor.getColumnIndex("reCategory");
    final int _cursorIndexOfReIs_private = cursor.getColumnIndex("reIs_private");
    final int _cursorIndexOfReSlug = cursor.getColumnIndex("reSlug");
    // Fields of columns the cursor lacks keep whatever a new ShareContent starts with.
    final ShareContent entity = new ShareContent();
    // getString yields null for a NULL column, so a string bound as NULL on write comes back as
    // null.
    if (_cursorIndexOfSource != -1) {
      entity.source = cursor.getString(_cursorIndexOfSource);
    }
    if (_cursorIndexOfSourceCaption != -1) {
      entity.sourceCaption = cursor.getString(_cursorIndexOfSourceCaption);
    }
    if (_cursorIndexOfEditor != -1) {
      entity.editor = cursor.getString(_cursorIndexOfEditor);
    }
    if (_cursorIndexOfSourcePic != -1) {
      entity.sourcePic = cursor.getString(_cursorIndexOfSourcePic);
    }
    if (_cursorIndexOfCaptionPic != -1) {
      entity.captionPic = cursor.getString(_cursorIndexOfCaptionPic);
    }
    if (_cursorIndexOfNewsKategoriId != -1) {
      entity.newsKategoriId = cursor.getInt(_cursorIndexOfNewsKategoriId);
    }
    if (_cursorIndexOfNewsKategoriName != -1) {
      entity.newsKategoriName = cursor.getString(_cursorIndexOfNewsKategoriName);
    }
    // id and the other key-like columns are read as long, matching the bindLong on write.
    if (_cursorIndexOfId != -1) {
      entity.id = cursor.getLong(_cursorIndexOfId);
    }
    if (_cursorIndexOfFromUserId != -1) {
      entity.fromUserId = cursor.getLong(_cursorIndexOfFromUserId);
    }
    if (_cursorIndexOfRePostId != -1) {
      entity.rePostId = cursor.getLong(_cursorIndexOfRePostId);
    }
    if (_cursorIndexOfGroupId != -1) {
      entity.groupId = cursor.getLong(_cursorIndexOfGroupId);
    }
    if (_cursorIndexOfGroupAuthor != -1) {
      entity.groupAuthor = cursor.getLong(_cursorIndexOfGroupAuthor);
    }
    if (_cursorIndexOfAdmin1 != -1) {
      entity.admin1 = cursor.getLong(_cursorIndexOfAdmin1);
    }
    if (_cursorIndexOfAdmin2 != -1) {
      entity.admin2 = cursor.getLong(_cursorIndexOfAdmin2);
    }
    if (_cursorIndexOfCreateAt != -1) {
      entity.createAt = cursor.getLong(_cursorIndexOfCreateAt);
    }
    // The counts are read as int. A stored value beyond the int range would not survive the read
    // unchanged.
    if (_cursorIndexOfLikesCount != -1) {
      entity.likesCount = cursor.getInt(_cursorIndexOfLikesCount);
    }
    if (_cursorIndexOfCommentsCount != -1) {
      entity.commentsCount = cursor.getInt(_cursorIndexOfCommentsCount);
    }
    if (_cursorIndexOfRePostsCount != -1) {
      entity.rePostsCount = cursor.getInt(_cursorIndexOfRePostsCount);
    }
    if (_cursorIndexOfAllowComments != -1) {
      entity.allowComments = cursor.getInt(_cursorIndexOfAllowComments);
    }
    if (_cursorIndexOfGroupAllowComments != -1) {
      entity.groupAllowComments = cursor.getInt(_cursorIndexOfGroupAllowComments);
    }
    if (_cursorIndexOfAccessMode != -1) {
      entity.accessMode = cursor.getInt(_cursorIndexOfAccessMode);
    }
    if (_cursorIndexOfFromUserVerify != -1) {
      entity.fromUserVerify = cursor.getInt(_cursorIndexOfFromUserVerify);
    }
    if (_cursorIndexOfTimeAgo != -1) {
      entity.timeAgo = cursor.getString(_cursorIndexOfTimeAgo);
    }
    if (_cursorIndexOfDate != -1) {
      entity.date = cursor.getString(_cursorIndexOfDate);
    }
    if (_cursorIndexOfPost != -1) {
      entity.post = cursor.getString(_cursorIndexOfPost);
    }
    if (_cursorIndexOfImgUrl != -1) {
      entity.imgUrl = cursor.getString(_cursorIndexOfImgUrl);
    }
    // The imgUrlJson column fills the field imageUrls, the reverse of position 27 in both binders.
    if (_cursorIndexOfImgUrlJson != -1) {
      entity.imageUrls = cursor.getString(_cursorIndexOfImgUrlJson);
    }
    if (_cursorIndexOfFromUserUsername != -1) {
      entity.fromUserUsername = cursor.getString(_cursorIndexOfFromUserUsername);
    }
    if (_cursorIndexOfFromUserFullname != -1) {
      entity.fromUserFullname = cursor.getString(_cursorIndexOfFromUserFullname);
    }
    if (_cursorIndexOfFromUserPhotoUrl != -1) {
      entity.fromUserPhotoUrl = cursor.getString(_cursorIndexOfFromUserPhotoUrl);
    }
    if (_cursorIndexOfArea != -1) {
      entity.area = cursor.getString(_cursorIndexOfArea);
    }
    if (_cursorIndexOfCountry != -1) {
      entity.country = cursor.getString(_cursorIndexOfCountry);
    }
    if (_cursorIndexOfCity != -1) {
      entity.city = cursor.getString(_cursorIndexOfCity);
    }
    if (_cursorIndexOfYouTubeVideoImg != -1) {
      entity.youTubeVideoImg = cursor.getString(_cursorIndexOfYouTubeVideoImg);
    }
    if (_cursorIndexOfYouTubeVideoCode != -1) {
      entity.youTubeVideoCode = cursor.getString(_cursorIndexOfYouTubeVideoCode);
    }
    if (_cursorIndexOfYouTubeVideoUrl != -1) {
      entity.youTubeVideoUrl = cursor.getString(_cursorIndexOfYouTubeVideoUrl);
    }
    // isNull is checked first so that a stored NULL becomes a null Double rather than 0.0.
    if (_cursorIndexOfLat != -1) {
      entity.lat = cursor.isNull(_cursorIndexOfLat) ? null : cursor.getDouble(_cursorIndexOfLat);
    }
    if (_cursorIndexOfLng != -1) {
      entity.lng = cursor.isNull(_cursorIndexOfLng) ? null : cursor.getDouble(_cursorIndexOfLng);
    }
    // Any non-zero value means true, so a stored 1 or 2 both give myLike true.
    if (_cursorIndexOfMyLike != -1) {
      entity.myLike = cursor.getInt(_cursorIndexOfMyLike) != 0;
    }
    if (_cursorIndexOfMyRePost != -1) {
      entity.myRePost = cursor.getInt(_cursorIndexOfMyRePost) != 0;
    }
    if (_cursorIndexOfUrlPreviewTitle != -1) {
      entity.urlPreviewTitle = cursor.getString(_cursorIndexOfUrlPreviewTitle);
    }
    if (_cursorIndexOfUrlPreviewImage != -1) {
      entity.urlPreviewImage = cursor.getString(_cursorIndexOfUrlPreviewImage);
    }
    if (_cursorIndexOfUrlPreviewLink != -1) {
      entity.urlPreviewLink = cursor.getString(_cursorIndexOfUrlPreviewLink);
    }
    if (_cursorIndexOfUrlPreviewDescription != -1) {
      entity.urlPreviewDescription = cursor.getString(_cursorIndexOfUrlPreviewDescription);
    }
    if (_cursorIndexOfPreviewVideoImgUrl != -1) {
      entity.previewVideoImgUrl = cursor.getString(_cursorIndexOfPreviewVideoImgUrl);
    }
    if (_cursorIndexOfVideoUrl != -1) {
      entity.videoUrl = cursor.getString(_cursorIndexOfVideoUrl);
    }
    if (_cursorIndexOfDescription != -1) {
      entity.description = cursor.getString(_cursorIndexOfDescription);
    }
    if (_cursorIndexOfCount_donatur != -1) {
      entity.count_donatur = cursor.getString(_cursorIndexOfCount_donatur);
    }
    if (_cursorIndexOfDate_start != -1) {
      entity.date_start = cursor.getString(_cursorIndexOfDate_start);
    }
    if (_cursorIndexOfDate_end != -1) {
      entity.date_end = cursor.getString(_cursorIndexOfDate_end);
    }
    if (_cursorIndexOfId_donasi != -1) {
      entity.id_donasi = cursor.getString(_cursorIndexOfId_donasi);
    }
    if (_cursorIndexOfId_post != -1) {
      entity.id_post = cursor.getString(_cursorIndexOfId_post);
    }
    if (_cursorIndexOfLikeCount != -1) {
      entity.likeCount = cursor.getString(_cursorIndexOfLikeCount);
    }
    if (_cursorIndexOfRePostCount != -1) {
      entity.rePostCount = cursor.getString(_cursorIndexOfRePostCount);
    }
    if (_cursorIndexOfRating != -1) {
      entity.rating = cursor.getString(_cursorIndexOfRating);
    }
    if (_cursorIndexOfTarget_amount != -1) {
      entity.target_amount = cursor.getString(_cursorIndexOfTarget_amount);
    }
    if (_cursorIndexOfId_wallet != -1) {
      entity.id_wallet = cursor.getString(_cursorIndexOfId_wallet);
    }
    if (_cursorIndexOfTotal_donation != -1) {
      entity.total_donation = cursor.getString(_cursorIndexOfTotal_donation);
    }
    if (_cursorIndexOfResponsible != -1) {
      entity.responsible = cursor.getString(_cursorIndexOfResponsible);
    }
    if (_cursorIndexOfKomunitas != -1) {
      entity.komunitas = cursor.getString(_cursorIndexOfKomunitas);
    }
    if (_cursorIndexOfLogourl != -1) {
      entity.logourl = cursor.getString(_cursorIndexOfLogourl);
    }
    if (_cursorIndexOfStatus != -1) {
      entity.status = cursor.getString(_cursorIndexOfStatus);
    }
    if (_cursorIndexOfId_responsible != -1) {
      entity.id_responsible = cursor.getLong(_cursorIndexOfId_responsible);
    }
    if (_cursorIndexOfId_komunitas != -1) {
      entity.id_komunitas = cursor.getLong(_cursorIndexOfId_komunitas);
    }
    if (_cursorIndexOfPersen != -1) {
      entity.persen = cursor.getString(_cursorIndexOfPersen);
    }
    if (_cursorIndexOfVerify != -1) {
      entity.verify = cursor.getString(_cursorIndexOfVerify);
    }
    if (_cursorIndexOfKategori_sell != -1) {
      entity.kategori_sell = cursor.getString(_cursorIndexOfKategori_sell);
    }
    if (_cursorIndexOfNama_kategori != -1) {
      entity.nama_kategori = cursor.getString(_cursorIndexOfNama_kategori);
    }
    if (_cursorIndexOfHidden != -1) {
      entity.hidden = cursor.getInt(_cursorIndexOfHidden);
    }
    if (_cursorIndexOfRePostTimeAgo != -1) {
      entity.rePostTimeAgo = cursor.getString(_cursorIndexOfRePostTimeAgo);
    }
    if (_cursorIndexOfRePostDate != -1) {
      entity.rePostDate = cursor.getString(_cursorIndexOfRePostDate);
    }
    if (_cursorIndexOfRePostPost != -1) {
      entity.rePostPost = cursor.getString(_cursorIndexOfRePostPost);
    }
    if (_cursorIndexOfRePostImgUrl != -1) {
      entity.rePostImgUrl = cursor.getString(_cursorIndexOfRePostImgUrl);
    }
    if (_cursorIndexOfRePostFromUserUsername != -1) {
      entity.rePostFromUserUsername = cursor.getString(_cursorIndexOfRePostFromUserUsername);
    }
    if (_cursorIndexOfRePostFromUserFullname != -1) {
      entity.rePostFromUserFullname = cursor.getString(_cursorIndexOfRePostFromUserFullname);
    }
    if (_cursorIndexOfRePostFromUserPhotoUrl != -1) {
      entity.rePostFromUserPhotoUrl = cursor.getString(_cursorIndexOfRePostFromUserPhotoUrl);
    }
    if (_cursorIndexOfFromRePostUserVerify != -1) {
      entity.fromRePostUserVerify = cursor.getInt(_cursorIndexOfFromRePostUserVerify);
    }
    if (_cursorIndexOfRePostRemoveAt != -1) {
      entity.rePostRemoveAt = cursor.getLong(_cursorIndexOfRePostRemoveAt);
    }
    if (_cursorIndexOfRePostFromUserId != -1) {
      entity.rePostFromUserId = cursor.getLong(_cursorIndexOfRePostFromUserId);
    }
    if (_cursorIndexOfReVideoUrl != -1) {
      entity.reVideoUrl = cursor.getString(_cursorIndexOfReVideoUrl);
    }
    if (_cursorIndexOfRepreviewVideoImgUrl != -1) {
      entity.repreviewVideoImgUrl = cursor.getString(_cursorIndexOfRepreviewVideoImgUrl);
    }
    if (_cursorIndexOfReYouTubeVideoImg != -1) {
      entity.reYouTubeVideoImg = cursor.getString(_cursorIndexOfReYouTubeVideoImg);
    }
    if (_cursorIndexOfReYouTubeVideoCode != -1) {
      entity.reYouTubeVideoCode = cursor.getString(_cursorIndexOfReYouTubeVideoCode);
    }
    if (_cursorIndexOfReYouTubeVideoUrl != -1) {
      entity.reYouTubeVideoUrl = cursor.getString(_cursorIndexOfReYouTubeVideoUrl);
    }
    if (_cursorIndexOfReUrlPreviewTitle != -1) {
      entity.reUrlPreviewTitle = cursor.getString(_cursorIndexOfReUrlPreviewTitle);
    }
    if (_cursorIndexOfReUrlPreviewImage != -1) {
      entity.reUrlPreviewImage = cursor.getString(_cursorIndexOfReUrlPreviewImage);
    }
    if (_cursorIndexOfReUrlPreviewLink != -1) {
      entity.reUrlPreviewLink = cursor.getString(_cursorIndexOfReUrlPreviewLink);
    }
    if (_cursorIndexOfReUrlPreviewDescription != -1) {
      entity.reUrlPreviewDescription = cursor.getString(_cursorIndexOfReUrlPreviewDescription);
    }
    if (_cursorIndexOfHarga != -1) {
      entity.harga = cursor.getLong(_cursorIndexOfHarga);
    }
    if (_cursorIndexOfReHarga != -1) {
      entity.reHarga = cursor.getLong(_cursorIndexOfReHarga);
    }
    if (_cursorIndexOfReDeskripsiBarang != -1) {
      entity.reDeskripsiBarang = cursor.getString(_cursorIndexOfReDeskripsiBarang);
    }
    if (_cursorIndexOfReArea != -1) {
      entity.reArea = cursor.getString(_cursorIndexOfReArea);
    }
    if (_cursorIndexOfReCountry != -1) {
      entity.reCountry = cursor.getString(_cursorIndexOfReCountry);
    }
    if (_cursorIndexOfReCity != -1) {
      entity.reCity = cursor.getString(_cursorIndexOfReCity);
    }
    // reLat and reLng are primitive doubles, so they are read with no isNull check, unlike lat and
    // lng.
    if (_cursorIndexOfReLat != -1) {
      entity.reLat = cursor.getDouble(_cursorIndexOfReLat);
    }
    if (_cursorIndexOfReLng != -1) {
      entity.reLng = cursor.getDouble(_cursorIndexOfReLng);
    }
    // removeAt is read as long, so the removeAt <= 0 filter and this field see the same value.
    if (_cursorIndexOfRemoveAt != -1) {
      entity.removeAt = cursor.getLong(_cursorIndexOfRemoveAt);
    }
    if (_cursorIndexOfIsErrorcomment != -1) {
      entity.isErrorcomment = cursor.getInt(_cursorIndexOfIsErrorcomment);
    }
    if (_cursorIndexOfName_comment != -1) {
      entity.name_comment = cursor.getString(_cursorIndexOfName_comment);
    }
    if (_cursorIndexOfText_comment != -1) {
      entity.text_comment = cursor.getString(_cursorIndexOfText_comment);
    }
    if (_cursorIndexOfFoto_url_comment != -1) {
      entity.foto_url_comment = cursor.getString(_cursorIndexOfFoto_url_comment);
    }
    if (_cursorIndexOfSex != -1) {
      entity.sex = cursor.getInt(_cursorIndexOfSex);
    }
    if (_cursorIndexOfLocation != -1) {
      entity.location = cursor.getString(_cursorIndexOfLocation);
    }
    if (_cursorIndexOfFromGroupFullname != -1) {
      entity.fromGroupFullname = cursor.getString(_cursorIndexOfFromGroupFullname);
    }
    if (_cursorIndexOfParentEventName != -1) {
      entity.parentEventName = cursor.getString(_cursorIndexOfParentEventName);
    }
    if (_cursorIndexOfParentEventTitle != -1) {
      entity.parentEventTitle = cursor.getString(_cursorIndexOfParentEventTitle);
    }
    if (_cursorIndexOfParentEventId != -1) {
      entity.parentEventId = cursor.getString(_cursorIndexOfParentEventId);
    }
    if (_cursorIndexOfParentEventImgUrl != -1) {
      entity.parentEventImgUrl = cursor.getString(_cursorIndexOfParentEventImgUrl);
    }
    if (_cursorIndexOfParentEventDate != -1) {
      entity.parentEventDate = cursor.getString(_cursorIndexOfParentEventDate);
    }
    if (_cursorIndexOfParentEventDescription != -1) {
      entity.parentEventDescription = cursor.getString(_cursorIndexOfParentEventDescription);
    }
    if (_cursorIndexOfAd != -1) {
      entity.ad = cursor.getInt(_cursorIndexOfAd);
    }
    if (_cursorIndexOfSlug != -1) {
      entity.slug = cursor.getString(_cursorIndexOfSlug);
    }
    if (_cursorIndexOfItemId != -1) {
      entity.itemId = cursor.getString(_cursorIndexOfItemId);
    }
    if (_cursorIndexOfUpdatedAt2 != -1) {
      entity.updatedAt2 = cursor.getLong(_cursorIndexOfUpdatedAt2);
    }
    // postType decides which observed list returned this row: 0, 1, 2 or 5, or any value for
    // observeAll.
    if (_cursorIndexOfPostType != -1) {
      entity.postType = cursor.getInt(_cursorIndexOfPostType);
    }
    if (_cursorIndexOfReSourcePic != -1) {
      entity.reSourcePic = cursor.getString(_cursorIndexOfReSourcePic);
    }
    // postState -1 marks rows that observeUnread returns; any other value keeps a row out of that
    // list.
    if (_cursorIndexOfPostState != -1) {
      entity.postState = cursor.getInt(_cursorIndexOfPostState);
    }
    if (_cursorIndexOfTempId != -1) {
      entity.tempId = cursor.getLong(_cursorIndexOfTempId);
    }
    if (_cursorIndexOfRetryAttemp != -1) {
      entity.retryAttemp = cursor.getInt(_cursorIndexOfRetryAttemp);
    }
    if (_cursorIndexOfPostMode != -1) {
      entity.postMode = cursor.getInt(_cursorIndexOfPostMode);
    }
    if (_cursorIndexOfCategory != -1) {
      entity.category = cursor.getInt(_cursorIndexOfCategory);
    }
    if (_cursorIndexOfIs_private != -1) {
      entity.is_private = cursor.getInt(_cursorIndexOfIs_private);
    }
    if (_cursorIndexOfReCategory != -1) {
      entity.reCategory = cursor.getInt(_cursorIndexOfReCategory);
    }
    if (_cursorIndexOfReIs_private != -1) {
      entity.reIs_private = cursor.getInt(_cursorIndexOfReIs_private);
    }
    if (_cursorIndexOfReSlug != -1) {
      entity.reSlug = cursor.getString(_cursorIndexOfReSlug);
    }
    // Each call builds a fresh object, so rows in the returned list never share one instance.
    return entity;
  }
}
