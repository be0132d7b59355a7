/*
 * Provides the concrete SQLite schema behind AppDatabase and supplies the DAO implementations that
 * read and write it. createOpenHelper wraps a RoomOpenHelper.Delegate whose hooks create, drop and
 * validate fourteen entity tables. RoomOpenHelper decides when to run those hooks by checking the
 * schema version and the identity hash kept in room_master_table. onOpen stores the opened handle
 * in mDatabase and starts invalidation tracking before user callbacks run.
 * createInvalidationTracker observes the same fourteen tables that clearAllTables empties.
 * Thirteen getters each build one DAO on first call and cache it in a volatile field, guarded by a
 * lock on this instance.
 */
package mirivik.fintech.oorth.db.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import mirivik.fintech.oorth.db.room.dao.AuthorizeDao;
import mirivik.fintech.oorth.db.room.dao.AuthorizeDao_Impl;
import mirivik.fintech.oorth.db.room.dao.BannerDao;
import mirivik.fintech.oorth.db.room.dao.ChatMessageDao;
import mirivik.fintech.oorth.db.room.dao.ChatMessageDao_Impl;
import mirivik.fintech.oorth.db.room.dao.ChatRoomCommunityDao_Impl;
import mirivik.fintech.oorth.db.room.dao.ChatRoomDao;
import mirivik.fintech.oorth.db.room.dao.ChatRoomGroupDao_Impl;
import mirivik.fintech.oorth.db.room.dao.ChatRoomPersonalDao;
import mirivik.fintech.oorth.db.room.dao.ChatRoomPersonalDao_Impl;
import mirivik.fintech.oorth.db.room.dao.CommunityDao;
import mirivik.fintech.oorth.db.room.dao.CrowdSourcingDao_Impl;
import mirivik.fintech.oorth.db.room.dao.CrowdSourcingDataSource;
import mirivik.fintech.oorth.db.room.dao.DeviceNotificationDao_Impl;
import mirivik.fintech.oorth.db.room.dao.FeedDao;
import mirivik.fintech.oorth.db.room.dao.FeedHomeDao_Impl;
import mirivik.fintech.oorth.db.room.dao.HomeDataDonasiDao_Impl;
import mirivik.fintech.oorth.db.room.dao.ItemZisDao_Impl;
import mirivik.fintech.oorth.db.room.dao.KomunitasDao_Impl;
import mirivik.fintech.oorth.db.room.dao.NoteDao;
import mirivik.fintech.oorth.db.room.dao.ProposalDataDao;
import mirivik.fintech.oorth.db.room.dao.ProposalDataDao_Impl;
import mirivik.fintech.oorth.db.room.dao.RecordDao;
import mirivik.fintech.oorth.db.room.dao.SearchHistoryDao;
import mirivik.fintech.oorth.db.room.dao.SearchHistoryDao_Impl;
import mirivik.fintech.oorth.db.room.dao.StoryDao;

/**
 * Concrete database class. Each DAO getter overrides an abstract getter declared by AppDatabase.
 * createOpenHelper and createInvalidationTracker supply the open helper and change tracker that
 * the RoomDatabase base relies on. clearAllTables is public for callers that need every row
 * removed. None of the cached DAO fields is ever reset here, so one instance of each DAO serves
 * for the object's whole lifetime, including after clearAllTables.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cache for the ChatRoomPersonalDao_Impl that getCacheDao builds; null until that first call.
   * volatile lets the getter's unlocked null check see an instance that another thread published
   * from inside the synchronized block.
   */
  private volatile ChatMessageDao _chatRoomPersonalDao;

  /**
   * Cache for the ChatRoomCommunityDao_Impl handed out by getNoteDao. It is assigned once, inside
   * synchronized(this), and read without the lock afterwards.
   */
  private volatile NoteDao _chatRoomCommunityDao;

  /**
   * Holds the ChatRoomGroupDao_Impl created lazily by getSettingDao. The only write is in that
   * getter's locked block, so a non-null value here is final for the object's lifetime.
   */
  private volatile ChatRoomDao _chatRoomGroupDao;

  /**
   * Holds the ChatMessageDao_Impl that getRecordDao creates on first use. volatile is needed
   * because the fast path in the getter reads it with no lock held.
   */
  private volatile RecordDao _chatMessageDao;

  /**
   * Holds the FeedHomeDao_Impl returned by getCommentDao. It stays null until the first call and
   * is then reused by every later call.
   */
  private volatile StoryDao _feedHomeDao;

  /**
   * Holds the DeviceNotificationDao_Impl returned by getEventDao. It is written once under the
   * instance lock and read lock-free afterwards.
   */
  private volatile CrowdSourcingDataSource _deviceNotificationDao;

  /**
   * Holds the HomeDataDonasiDao_Impl created by getLikeDao on first request. Later calls return
   * this same object without locking.
   */
  private volatile FeedDao _homeDataDonasiDao;

  /**
   * Holds the ProposalDataDao_Impl that getVideoDao builds lazily. Like the other DAO caches, it
   * is never cleared once set.
   */
  private volatile ProposalDataDao _proposalDataDao;

  /**
   * Holds the KomunitasDao_Impl returned by getGiftDao, created the first time that getter finds
   * this field null.
   */
  private volatile CommunityDao _komunitasDao;

  /**
   * Holds the CrowdSourcingDao_Impl created by getTokenDao. volatile makes the reference, once
   * written inside the lock, visible to threads taking the unlocked path.
   */
  private volatile ChatRoomPersonalDao _crowdSourcingDao;

  /**
   * Holds the ItemZisDao_Impl that getPhotoDao hands out. It is created at most once thanks to the
   * second null check performed under the lock.
   */
  private volatile BannerDao _itemZisDao;

  /**
   * Holds the AuthorizeDao_Impl created on the first getAuthorizeDao call and returned unchanged
   * afterwards.
   */
  private volatile AuthorizeDao _authorizeDao;

  /**
   * This field is named _searchDao rather than after its type, and only getMessageDao reads or
   * writes it.
   */
  private volatile SearchHistoryDao _searchDao;

  /**
   * Builds the SupportSQLiteOpenHelper that the base class uses to reach the database file. Schema
   * work is delegated to the RoomOpenHelper callback defined below. The concrete helper comes from
   * configuration.sqliteOpenHelperFactory, so whoever assembled the configuration chooses the
   * SQLite backend.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 32 is the schema version given to the delegate. RoomOpenHelper compares it with the file's
    // version to choose between creating, migrating, or dropping and recreating the tables. The
    // first string passed after the delegate must equal the hash that createAllTables writes into
    // room_master_table; otherwise opening a file created by this code fails the identity check.
    // The second string is the legacy hash that RoomOpenHelper also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(32) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Integer id is the only key column; the 25 columns here match the 25 puts in the
        // ChatRoomPersonal validation block. removeAt and both *_lastView columns are nullable
        // TEXT in this table. Columns with the same names are INTEGER NOT NULL in ChatMessage, so
        // a type chosen for one table implies nothing about the other.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatRoomPersonal` (`id` INTEGER NOT NULL, `fromUserId` INTEGER NOT NULL, `toUserId` INTEGER NOT NULL, `withUserId` INTEGER NOT NULL, `withUserVerify` INTEGER NOT NULL, `withUserState` INTEGER NOT NULL, `withUserUsername` TEXT, `withUserFullname` TEXT, `withUserPhotoUrl` TEXT, `lastMessage` TEXT, `lastMessageAgo` TEXT, `lastMessageCreateAt` INTEGER NOT NULL, `newMessagesCount` INTEGER NOT NULL, `date` TEXT, `createAt` INTEGER NOT NULL, `timeAgo` TEXT, `lastAuthorize_ago` TEXT, `online` INTEGER NOT NULL, `withUserBlocked` INTEGER NOT NULL, `sex` INTEGER NOT NULL, `toUserId_lastView` TEXT, `fromUserId_lastView` TEXT, `removeAt` TEXT, `authorId` INTEGER NOT NULL, `chatType` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Column-for-column the same layout as ChatRoomPersonal, but a separate table. Rows with
        // the same id can therefore exist in both tables without any key conflict.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatRoomCommunity` (`id` INTEGER NOT NULL, `fromUserId` INTEGER NOT NULL, `toUserId` INTEGER NOT NULL, `withUserId` INTEGER NOT NULL, `withUserVerify` INTEGER NOT NULL, `withUserState` INTEGER NOT NULL, `withUserUsername` TEXT, `withUserFullname` TEXT, `withUserPhotoUrl` TEXT, `lastMessage` TEXT, `lastMessageAgo` TEXT, `lastMessageCreateAt` INTEGER NOT NULL, `newMessagesCount` INTEGER NOT NULL, `date` TEXT, `createAt` INTEGER NOT NULL, `timeAgo` TEXT, `lastAuthorize_ago` TEXT, `online` INTEGER NOT NULL, `withUserBlocked` INTEGER NOT NULL, `sex` INTEGER NOT NULL, `toUserId_lastView` TEXT, `fromUserId_lastView` TEXT, `removeAt` TEXT, `authorId` INTEGER NOT NULL, `chatType` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Third table with the identical 25-column layout. Nothing here shares the definition, so
        // keeping the three tables in step means editing each CREATE statement and each of the
        // three validation blocks.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatRoomGroup` (`id` INTEGER NOT NULL, `fromUserId` INTEGER NOT NULL, `toUserId` INTEGER NOT NULL, `withUserId` INTEGER NOT NULL, `withUserVerify` INTEGER NOT NULL, `withUserState` INTEGER NOT NULL, `withUserUsername` TEXT, `withUserFullname` TEXT, `withUserPhotoUrl` TEXT, `lastMessage` TEXT, `lastMessageAgo` TEXT, `lastMessageCreateAt` INTEGER NOT NULL, `newMessagesCount` INTEGER NOT NULL, `date` TEXT, `createAt` INTEGER NOT NULL, `timeAgo` TEXT, `lastAuthorize_ago` TEXT, `online` INTEGER NOT NULL, `withUserBlocked` INTEGER NOT NULL, `sex` INTEGER NOT NULL, `toUserId_lastView` TEXT, `fromUserId_lastView` TEXT, `removeAt` TEXT, `authorId` INTEGER NOT NULL, `chatType` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Messages keyed by integer id, without AUTOINCREMENT, across 66 columns. latitude and
        // longitude are REAL NOT NULL, so every row must hold a number in them.
        // fromUserId_lastView, toUserId_lastView and removeAt are INTEGER NOT NULL here.
        // Validation compares column names such as lisfromUserFullnametId exactly, so renaming any
        // column needs a migration plus matching changes to this statement and the validation map.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMessage` (`id` INTEGER NOT NULL, `fromUserId` INTEGER NOT NULL, `fromUserState` INTEGER NOT NULL, `fromUserVerify` INTEGER NOT NULL, `createAt` INTEGER NOT NULL, `listId` INTEGER NOT NULL, `fromUserId_lastView` INTEGER NOT NULL, `toUserId_lastView` INTEGER NOT NULL, `is_read` INTEGER NOT NULL, `videoUrl` TEXT, `fromUserUsername` TEXT, `lisfromUserFullnametId` TEXT, `fromUserPhotoUrl` TEXT, `message` TEXT, `imgUrl` TEXT, `imgUrlReply` TEXT, `timeAgo` TEXT, `date` TEXT, `chatId` INTEGER NOT NULL, `replyTo` INTEGER NOT NULL, `forwardFrom` INTEGER NOT NULL, `sellPrice` INTEGER NOT NULL, `replyToMessage` TEXT, `forwardToAuthor` TEXT, `replyToAuthor` TEXT, `forwardMessage` TEXT, `fileUrl` TEXT, `caption_file` TEXT, `linkTitle` TEXT, `linkDescription` TEXT, `linkImageUrl` TEXT, `replyVideoUrl` TEXT, `replyFileUrl` TEXT, `replyFileCaption` TEXT, `replyfileSize` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `tempId` INTEGER NOT NULL, `sellPostId` INTEGER NOT NULL, `sellTitle` TEXT, `sellImgUrl` TEXT, `urlPreviewLink` TEXT, `urlPreviewTitle` TEXT, `urlPreviewDescription` TEXT, `urlPreviewDomain` TEXT, `urlPreviewImage` TEXT, `autoSend` INTEGER NOT NULL, `showPage` INTEGER NOT NULL, `removeAt` INTEGER NOT NULL, `useBackground` INTEGER NOT NULL, `localVideoUrl` TEXT, `localImageUrl` TEXT, `localDocUrl` TEXT, `deliveryState` INTEGER NOT NULL, `profileId` INTEGER NOT NULL, `toUserId` INTEGER NOT NULL, `uploadPercent` INTEGER NOT NULL, `serviceStartId` INTEGER NOT NULL, `isPing` INTEGER NOT NULL, `isSticker` INTEGER NOT NULL, `isLocation` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `urlpreviewMap` TEXT, `isContact` INTEGER NOT NULL, `contactName` TEXT, `contactNumber` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT id. Ids that SQLite assigns are tracked in sqlite_sequence and are not
        // reused after deletion. Example: after rows with ids 1 to 5 are inserted and
        // clearAllTables empties the table, the next assigned id is 6, not 1.
        // deviceNotificationId, notificationId and chatId carry no uniqueness constraint, so
        // duplicate values are accepted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DeviceNotification` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceNotificationId` INTEGER NOT NULL, `notificationType` INTEGER NOT NULL, `chatId` INTEGER NOT NULL, `notificationId` INTEGER NOT NULL, `isRemoved` INTEGER NOT NULL)");
        // Widest table, with 125 columns keyed by integer id. lat and lng are nullable REAL, while
        // reLat and reLng are REAL NOT NULL. likesCount is INTEGER NOT NULL, whereas likeCount is
        // nullable TEXT. Validation checks each of these type and nullability choices one by one
        // against the FeedHome block.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FeedHome` (`source` TEXT, `sourceCaption` TEXT, `editor` TEXT, `sourcePic` TEXT, `captionPic` TEXT, `newsKategoriId` INTEGER NOT NULL, `newsKategoriName` TEXT, `id` INTEGER NOT NULL, `fromUserId` INTEGER NOT NULL, `rePostId` INTEGER NOT NULL, `groupId` INTEGER NOT NULL, `groupAuthor` INTEGER NOT NULL, `admin1` INTEGER NOT NULL, `admin2` INTEGER NOT NULL, `createAt` INTEGER NOT NULL, `likesCount` INTEGER NOT NULL, `commentsCount` INTEGER NOT NULL, `rePostsCount` INTEGER NOT NULL, `allowComments` INTEGER NOT NULL, `groupAllowComments` INTEGER NOT NULL, `accessMode` INTEGER NOT NULL, `fromUserVerify` INTEGER NOT NULL, `timeAgo` TEXT, `date` TEXT, `post` TEXT, `imgUrl` TEXT, `imgUrlJson` TEXT, `fromUserUsername` TEXT, `fromUserFullname` TEXT, `fromUserPhotoUrl` TEXT, `area` TEXT, `country` TEXT, `city` TEXT, `youTubeVideoImg` TEXT, `youTubeVideoCode` TEXT, `youTubeVideoUrl` TEXT, `lat` REAL, `lng` REAL, `myLike` INTEGER NOT NULL, `myRePost` INTEGER NOT NULL, `urlPreviewTitle` TEXT, `urlPreviewImage` TEXT, `urlPreviewLink` TEXT, `urlPreviewDescription` TEXT, `previewVideoImgUrl` TEXT, `videoUrl` TEXT, `description` TEXT, `count_donatur` TEXT, `date_start` TEXT, `date_end` TEXT, `id_donasi` TEXT, `id_post` TEXT, `likeCount` TEXT, `rePostCount` TEXT, `rating` TEXT, `target_amount` TEXT, `id_wallet` TEXT, `total_donation` TEXT, `responsible` TEXT, `komunitas` TEXT, `logourl` TEXT, `status` TEXT, `id_responsible` INTEGER NOT NULL, `id_komunitas` INTEGER NOT NULL, `persen` TEXT, `verify` TEXT, `kategori_sell` TEXT, `nama_kategori` TEXT, `hidden` INTEGER NOT NULL, `rePostTimeAgo` TEXT, `rePostDate` TEXT, `rePostPost` TEXT, `rePostImgUrl` TEXT, `rePostFromUserUsername` TEXT, `rePostFromUserFullname` TEXT, `rePostFromUserPhotoUrl` TEXT, `fromRePostUserVerify` INTEGER NOT NULL, `rePostRemoveAt` INTEGER NOT NULL, `rePostFromUserId` INTEGER NOT NULL, `reVideoUrl` TEXT, `repreviewVideoImgUrl` TEXT, `reYouTubeVideoImg` TEXT, `reYouTubeVideoCode` TEXT, `reYouTubeVideoUrl` TEXT, `reUrlPreviewTitle` TEXT, `reUrlPreviewImage` TEXT, `reUrlPreviewLink` TEXT, `reUrlPreviewDescription` TEXT, `harga` INTEGER NOT NULL, `reHarga` INTEGER NOT NULL, `reDeskripsiBarang` TEXT, `reArea` TEXT, `reCountry` TEXT, `reCity` TEXT, `reLat` REAL NOT NULL, `reLng` REAL NOT NULL, `removeAt` INTEGER NOT NULL, `isErrorcomment` INTEGER NOT NULL, `name_comment` TEXT, `text_comment` TEXT, `foto_url_comment` TEXT, `sex` INTEGER NOT NULL, `location` TEXT, `fromGroupFullname` TEXT, `parentEventName` TEXT, `parentEventTitle` TEXT, `parentEventId` TEXT, `parentEventImgUrl` TEXT, `parentEventDate` TEXT, `parentEventDescription` TEXT, `ad` INTEGER NOT NULL, `slug` TEXT, `itemId` TEXT, `updatedAt2` INTEGER NOT NULL, `postType` INTEGER NOT NULL, `reSourcePic` TEXT, `postState` INTEGER NOT NULL, `tempId` INTEGER NOT NULL, `retryAttemp` INTEGER NOT NULL, `postMode` INTEGER NOT NULL, `category` INTEGER NOT NULL, `is_private` INTEGER NOT NULL, `reCategory` INTEGER NOT NULL, `reIs_private` INTEGER NOT NULL, `reSlug` TEXT, PRIMARY KEY(`id`))");
        // Seven columns keyed by integer id. verify is nullable TEXT here but INTEGER NOT NULL in
        // Authorize, so a column name shared across tables does not imply a shared type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HomeKomunitas` (`id` INTEGER NOT NULL, `fullname` TEXT, `followersCount` INTEGER NOT NULL, `lowPhotoUrl` TEXT, `kategoriCaption` TEXT, `verify` TEXT, `type` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Keyed by a TEXT id rather than an integer. The key is therefore not a rowid alias, and
        // because it is NOT NULL every insert must supply a non-null string. Every other column,
        // amount included, is nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Donasi` (`id` TEXT NOT NULL, `body` TEXT, `bank_tujuan` TEXT, `ref_number` TEXT, `post` TEXT, `id_donasi` TEXT, `status` TEXT, `status_bayar` TEXT, `tgl_request` TEXT, `userId` TEXT, `bank_asal` TEXT, `amount` TEXT, `instansi` TEXT, `tanggal` TEXT, `jam` TEXT, `kode_va` TEXT, `nama_komunitas` TEXT, `foto_komunitas` TEXT, `kode_bank` TEXT, PRIMARY KEY(`id`))");
        // trargetAmount is REAL NOT NULL and keeps fractional values. fromUserId is nullable TEXT
        // here, although it is INTEGER NOT NULL in the chat and feed tables. jsonItemDonasi is
        // plain TEXT, so SQLite does not check its contents in any way.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ItemZis` (`id` INTEGER NOT NULL, `judul` TEXT, `trargetAmount` REAL NOT NULL, `user` INTEGER NOT NULL, `pengajuan` TEXT, `status` INTEGER NOT NULL, `targetWaktu` TEXT, `fromUserId` TEXT, `urlImgCover` TEXT, `id_post` TEXT, `jsonItemDonasi` TEXT, `is_admin` INTEGER NOT NULL, `id_wallet` TEXT, PRIMARY KEY(`id`))");
        // 36 columns keyed by integer id. id_responsible and id_komunitas are nullable INTEGER
        // here, while FeedHome declares columns with the same names as NOT NULL. rePostId is TEXT
        // in this table but INTEGER NOT NULL in FeedHome.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HomeDataDonasi` (`id` INTEGER NOT NULL, `post` TEXT, `description` TEXT, `count_donatur` TEXT, `date_start` TEXT, `date_end` TEXT, `id_donasi` TEXT, `id_post` TEXT, `likeCount` TEXT, `rePostCount` TEXT, `CommentsCount` TEXT, `rating` TEXT, `rePostId` TEXT, `imgUrl` TEXT, `target_amount` TEXT, `id_wallet` TEXT, `total_donation` TEXT, `responsible` TEXT, `komunitas` TEXT, `logourl` TEXT, `status` TEXT, `id_responsible` INTEGER, `id_komunitas` INTEGER, `persen` TEXT, `verify` TEXT, `username` TEXT, `status_momen` TEXT, `img_pencairan` TEXT, `img_pencairan2` TEXT, `followers_count` TEXT, `note` TEXT, `kategori_caption` TEXT, `status_like` INTEGER NOT NULL, `total_pencairan` TEXT, `remaining_days` TEXT, `urlShareDonasi` TEXT, PRIMARY KEY(`id`))");
        // Another TEXT primary key; the other 25 columns are all nullable TEXT, openedCount and
        // createdAt included. Comparisons and ordering on these columns are therefore by string:
        // for example, '10' sorts before '9'.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CrowdSourcing` (`id` TEXT NOT NULL, `userId` TEXT, `project_id` TEXT, `nama_pj` TEXT, `group_id` TEXT, `jumlah_anggota` TEXT, `urlDoc` TEXT, `status` TEXT, `telp1` TEXT, `telp2` TEXT, `fullname` TEXT, `urlImg` TEXT, `tanggal_selesai` TEXT, `nama_project` TEXT, `jumlah_proposal` TEXT, `tgl_terkirim` TEXT, `alamat_perusahaan` TEXT, `nama_program` TEXT, `deskripsi_program` TEXT, `createdAt` TEXT, `tgl_create` TEXT, `date_terkirim` TEXT, `selisih_hari` TEXT, `selisih_create` TEXT, `openedCount` TEXT, `verify` TEXT, PRIMARY KEY(`id`))");
        // Integer-keyed, unlike CrowdSourcing, although the two tables share many column names.
        // openedCount and verify are nullable TEXT here as well. error is an ordinary nullable
        // TEXT column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ProposalData` (`id` INTEGER NOT NULL, `userId` TEXT, `nama_pj` TEXT, `group_id` TEXT, `alamat_perusahaan` TEXT, `nama_program` TEXT, `deskripsi_program` TEXT, `urlDoc` TEXT, `urlImg` TEXT, `telp1` TEXT, `telp2` TEXT, `status` TEXT, `fullname` TEXT, `error` TEXT, `jumlah_proposal` TEXT, `selisihCreate` TEXT, `openedCount` TEXT, `verify` TEXT, PRIMARY KEY(`id`))");
        // 45 columns keyed by integer id. lat and lng are REAL NOT NULL here, in contrast to
        // FeedHome's nullable pair. googleId is INTEGER NOT NULL, while facebookId, accessToken
        // and gcmToken are nullable TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Authorize` (`id` INTEGER NOT NULL, `username` TEXT, `fullname` TEXT, `state` INTEGER NOT NULL, `admob` INTEGER NOT NULL, `ghost` INTEGER NOT NULL, `verify` INTEGER NOT NULL, `balance` INTEGER NOT NULL, `facebookId` TEXT, `friendsCount` INTEGER NOT NULL, `communityCount` INTEGER NOT NULL, `passwordChanged` INTEGER NOT NULL, `allowComments` INTEGER NOT NULL, `allowPhotosComments` INTEGER NOT NULL, `allowVideoComments` INTEGER NOT NULL, `allowMessages` INTEGER NOT NULL, `allowLikesGCM` INTEGER NOT NULL, `allowCommentsGCM` INTEGER NOT NULL, `allowFollowerGCM` INTEGER NOT NULL, `allowGiftsGCM` INTEGER NOT NULL, `allowMessagesGCM` INTEGER NOT NULL, `allowCommentReplyGCM` INTEGER NOT NULL, `photoUrl` TEXT, `coverUrl` TEXT, `allowShowMyInfo` INTEGER NOT NULL, `allowShowMyVideos` INTEGER NOT NULL, `allowShowMyFriends` INTEGER NOT NULL, `allowShowMyPhotos` INTEGER NOT NULL, `allowShowMyGifts` INTEGER NOT NULL, `jumlahKomunitas` INTEGER NOT NULL, `googleId` INTEGER NOT NULL, `notificationsCount` INTEGER NOT NULL, `messagesCount` INTEGER NOT NULL, `guestsCount` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `firstLogin` INTEGER NOT NULL, `countMinat` INTEGER NOT NULL, `accessToken` TEXT, `gcmToken` TEXT, `oorthHashId` TEXT, `glId` TEXT, `language` TEXT, `phone` TEXT, `email` TEXT, PRIMARY KEY(`id`))");
        // AUTOINCREMENT id, as in DeviceNotification, plus nullable query text and an integer
        // searchType. Since only id is a key, the same query and searchType pair can be stored
        // more than once.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `query` TEXT, `searchType` INTEGER NOT NULL)");
        // Bookkeeping table outside the entity set. Neither dropAllTables nor clearAllTables
        // touches it, so the stored identity hash survives both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE against the fixed id 42 keeps a single row: running it again
        // overwrites the hash instead of adding a second row. This literal must stay equal to the
        // first hash string passed to RoomOpenHelper after the delegate.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b75904d86476a090c0f313ae482aff3d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drop order is free because no table declares foreign keys; every validation block uses
        // an empty foreign-key set. IF EXISTS lets each drop succeed even on a file where that
        // table was never created.
        _db.execSQL("DROP TABLE IF EXISTS `ChatRoomPersonal`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatRoomCommunity`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatRoomGroup`");
        _db.execSQL("DROP TABLE IF EXISTS `ChatMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `DeviceNotification`");
        _db.execSQL("DROP TABLE IF EXISTS `FeedHome`");
        _db.execSQL("DROP TABLE IF EXISTS `HomeKomunitas`");
        _db.execSQL("DROP TABLE IF EXISTS `Donasi`");
        _db.execSQL("DROP TABLE IF EXISTS `ItemZis`");
        _db.execSQL("DROP TABLE IF EXISTS `HomeDataDonasi`");
        _db.execSQL("DROP TABLE IF EXISTS `CrowdSourcing`");
        _db.execSQL("DROP TABLE IF EXISTS `ProposalData`");
        _db.execSQL("DROP TABLE IF EXISTS `Authorize`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchHistory`");
        // mCallbacks can be null when no callbacks were registered, hence the guard. Listeners
        // hear onDestructiveMigration only after all fourteen drops, so they see the already
        // emptied schema.
        if (mCallbacks != null) {
          // The size is read once before the loop starts. A callback added while the loop is
          // running is not notified in this pass.
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The base class keeps the open handle in mDatabase. It is set before tracker setup and
        // before the callbacks, so anything they trigger through the base class finds an open
        // database.
        mDatabase = _db;
        // Prepares change tracking on this connection. The InvalidationTracker built by
        // createInvalidationTracker needs this step before it can report writes to the observed
        // tables.
        internalInitInvalidationTracker(_db);
        // Callbacks are notified last, so they run with the handle stored and tracking already in
        // place; the null guard and fixed-size loop work as in dropAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // createAllTables defines no FTS tables, so on this schema the call finds no sync triggers
        // of its own to remove.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity of 25 equals the number of columns put below. It only sizes the map
        // and has no effect on validation.
        final HashMap<String, TableInfo.Column> _columnsChatRoomPersonal = new HashMap<String, TableInfo.Column>(25);
        // The arguments are: name, declared type, notNull, position in the primary key (1 for the
        // single key column, 0 otherwise), expected default (null means no default), and the
        // origin of the info. notNull true must match NOT NULL in the CREATE statement.
        _columnsChatRoomPersonal.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("fromUserId", new TableInfo.Column("fromUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("toUserId", new TableInfo.Column("toUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("withUserId", new TableInfo.Column("withUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("withUserVerify", new TableInfo.Column("withUserVerify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("withUserState", new TableInfo.Column("withUserState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The first nullable column in this block: notNull false matches a TEXT column declared
        // without NOT NULL. Adding NOT NULL in SQL without flipping this flag would fail
        // validation.
        _columnsChatRoomPersonal.put("withUserUsername", new TableInfo.Column("withUserUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("withUserFullname", new TableInfo.Column("withUserFullname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("withUserPhotoUrl", new TableInfo.Column("withUserPhotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("lastMessageAgo", new TableInfo.Column("lastMessageAgo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("lastMessageCreateAt", new TableInfo.Column("lastMessageCreateAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("newMessagesCount", new TableInfo.Column("newMessagesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("createAt", new TableInfo.Column("createAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("timeAgo", new TableInfo.Column("timeAgo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("lastAuthorize_ago", new TableInfo.Column("lastAuthorize_ago", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("online", new TableInfo.Column("online", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("withUserBlocked", new TableInfo.Column("withUserBlocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("toUserId_lastView", new TableInfo.Column("toUserId_lastView", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("fromUserId_lastView", new TableInfo.Column("fromUserId_lastView", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("removeAt", new TableInfo.Column("removeAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("authorId", new TableInfo.Column("authorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomPersonal.put("chatType", new TableInfo.Column("chatType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The empty sets declare that the table has neither foreign keys nor indices. Adding an
        // index or foreign key to a CREATE statement without adding it here makes the comparison
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatRoomPersonal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatRoomPersonal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatRoomPersonal = new TableInfo("ChatRoomPersonal", _columnsChatRoomPersonal, _foreignKeysChatRoomPersonal, _indicesChatRoomPersonal);
        final TableInfo _existingChatRoomPersonal = TableInfo.read(_db, "ChatRoomPersonal");
        // equals compares table name, columns, foreign keys and indices. A single mismatched type
        // or notNull flag in any one column is enough to fail the table.
        if (! _infoChatRoomPersonal.equals(_existingChatRoomPersonal)) {
          // The message names the table and an entity class, then prints expected and found
          // TableInfo, so a failed migration shows exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "ChatRoomPersonal(mirivik.fintech.oorth.db.room.model.ChatRoomPersonal).\n"
                  + " Expected:\n" + _infoChatRoomPersonal + "\n"
                  + " Found:\n" + _existingChatRoomPersonal);
        }
        // Checked only after ChatRoomPersonal has passed. If an earlier table fails, this block is
        // never reached, and any problem here stays unreported until that earlier one is resolved.
        final HashMap<String, TableInfo.Column> _columnsChatRoomCommunity = new HashMap<String, TableInfo.Column>(25);
        _columnsChatRoomCommunity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("fromUserId", new TableInfo.Column("fromUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("toUserId", new TableInfo.Column("toUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("withUserId", new TableInfo.Column("withUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("withUserVerify", new TableInfo.Column("withUserVerify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("withUserState", new TableInfo.Column("withUserState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("withUserUsername", new TableInfo.Column("withUserUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("withUserFullname", new TableInfo.Column("withUserFullname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("withUserPhotoUrl", new TableInfo.Column("withUserPhotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("lastMessageAgo", new TableInfo.Column("lastMessageAgo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("lastMessageCreateAt", new TableInfo.Column("lastMessageCreateAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("newMessagesCount", new TableInfo.Column("newMessagesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("createAt", new TableInfo.Column("createAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("timeAgo", new TableInfo.Column("timeAgo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("lastAuthorize_ago", new TableInfo.Column("lastAuthorize_ago", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("online", new TableInfo.Column("online", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("withUserBlocked", new TableInfo.Column("withUserBlocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("toUserId_lastView", new TableInfo.Column("toUserId_lastView", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("fromUserId_lastView", new TableInfo.Column("fromUserId_lastView", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // removeAt is nullable TEXT in the three chat room tables but INTEGER notNull in
        // ChatMessage, matching each table's own CREATE statement.
        _columnsChatRoomCommunity.put("removeAt", new TableInfo.Column("removeAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("authorId", new TableInfo.Column("authorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomCommunity.put("chatType", new TableInfo.Column("chatType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatRoomCommunity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatRoomCommunity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatRoomCommunity = new TableInfo("ChatRoomCommunity", _columnsChatRoomCommunity, _foreignKeysChatRoomCommunity, _indicesChatRoomCommunity);
        final TableInfo _existingChatRoomCommunity = TableInfo.read(_db, "ChatRoomCommunity");
        if (! _infoChatRoomCommunity.equals(_existingChatRoomCommunity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatRoomCommunity(mirivik.fintech.oorth.db.room.model.ChatRoomCommunity).\n"
                  + " Expected:\n" + _infoChatRoomCommunity + "\n"
                  + " Found:\n" + _existingChatRoomCommunity);
        }
        // The third copy of the chat room layout. A divergence between the three blocks would
        // appear only as a failure for the table whose block disagrees with its SQL.
        final HashMap<String, TableInfo.Column> _columnsChatRoomGroup = new HashMap<String, TableInfo.Column>(25);
        _columnsChatRoomGroup.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("fromUserId", new TableInfo.Column("fromUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("toUserId", new TableInfo.Column("toUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("withUserId", new TableInfo.Column("withUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("withUserVerify", new TableInfo.Column("withUserVerify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("withUserState", new TableInfo.Column("withUserState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("withUserUsername", new TableInfo.Column("withUserUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("withUserFullname", new TableInfo.Column("withUserFullname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("withUserPhotoUrl", new TableInfo.Column("withUserPhotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("lastMessage", new TableInfo.Column("lastMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("lastMessageAgo", new TableInfo.Column("lastMessageAgo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("lastMessageCreateAt", new TableInfo.Column("lastMessageCreateAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("newMessagesCount", new TableInfo.Column("newMessagesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("createAt", new TableInfo.Column("createAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("timeAgo", new TableInfo.Column("timeAgo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("lastAuthorize_ago", new TableInfo.Column("lastAuthorize_ago", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("online", new TableInfo.Column("online", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("withUserBlocked", new TableInfo.Column("withUserBlocked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("toUserId_lastView", new TableInfo.Column("toUserId_lastView", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("fromUserId_lastView", new TableInfo.Column("fromUserId_lastView", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("removeAt", new TableInfo.Column("removeAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("authorId", new TableInfo.Column("authorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRoomGroup.put("chatType", new TableInfo.Column("chatType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatRoomGroup = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatRoomGroup = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatRoomGroup = new TableInfo("ChatRoomGroup", _columnsChatRoomGroup, _foreignKeysChatRoomGroup, _indicesChatRoomGroup);
        final TableInfo _existingChatRoomGroup = TableInfo.read(_db, "ChatRoomGroup");
        if (! _infoChatRoomGroup.equals(_existingChatRoomGroup)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatRoomGroup(mirivik.fintech.oorth.db.room.model.ChatRoomGroup).\n"
                  + " Expected:\n" + _infoChatRoomGroup + "\n"
                  + " Found:\n" + _existingChatRoomGroup);
        }
        // 66 entries, matching the 66 columns created by the ChatMessage statement.
        final HashMap<String, TableInfo.Column> _columnsChatMessage = new HashMap<String, TableInfo.Column>(66);
        // id is the only column with key position 1. Since the table has no AUTOINCREMENT, a
        // non-null id supplied by the writer is stored exactly as given.
        _columnsChatMessage.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("fromUserId", new TableInfo.Column("fromUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("fromUserState", new TableInfo.Column("fromUserState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("fromUserVerify", new TableInfo.Column("fromUserVerify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("createAt", new TableInfo.Column("createAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("listId", new TableInfo.Column("listId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Declared INTEGER and notNull here, whereas the same-named column in the chat room tables
        // is nullable TEXT. Each block has to follow its own CREATE statement.
        _columnsChatMessage.put("fromUserId_lastView", new TableInfo.Column("fromUserId_lastView", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("toUserId_lastView", new TableInfo.Column("toUserId_lastView", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("is_read", new TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("fromUserUsername", new TableInfo.Column("fromUserUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The column name is matched character for character against the file, so the map key, the
        // Column name and the SQL must all spell it the same way.
        _columnsChatMessage.put("lisfromUserFullnametId", new TableInfo.Column("lisfromUserFullnametId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("fromUserPhotoUrl", new TableInfo.Column("fromUserPhotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("imgUrlReply", new TableInfo.Column("imgUrlReply", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("timeAgo", new TableInfo.Column("timeAgo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("replyTo", new TableInfo.Column("replyTo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("forwardFrom", new TableInfo.Column("forwardFrom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("sellPrice", new TableInfo.Column("sellPrice", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("replyToMessage", new TableInfo.Column("replyToMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("forwardToAuthor", new TableInfo.Column("forwardToAuthor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("replyToAuthor", new TableInfo.Column("replyToAuthor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("forwardMessage", new TableInfo.Column("forwardMessage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("fileUrl", new TableInfo.Column("fileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("caption_file", new TableInfo.Column("caption_file", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("linkTitle", new TableInfo.Column("linkTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("linkDescription", new TableInfo.Column("linkDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("linkImageUrl", new TableInfo.Column("linkImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("replyVideoUrl", new TableInfo.Column("replyVideoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("replyFileUrl", new TableInfo.Column("replyFileUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("replyFileCaption", new TableInfo.Column("replyFileCaption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("replyfileSize", new TableInfo.Column("replyfileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("tempId", new TableInfo.Column("tempId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("sellPostId", new TableInfo.Column("sellPostId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("sellTitle", new TableInfo.Column("sellTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("sellImgUrl", new TableInfo.Column("sellImgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("urlPreviewLink", new TableInfo.Column("urlPreviewLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("urlPreviewTitle", new TableInfo.Column("urlPreviewTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("urlPreviewDescription", new TableInfo.Column("urlPreviewDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("urlPreviewDomain", new TableInfo.Column("urlPreviewDomain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("urlPreviewImage", new TableInfo.Column("urlPreviewImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("autoSend", new TableInfo.Column("autoSend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("showPage", new TableInfo.Column("showPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("removeAt", new TableInfo.Column("removeAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("useBackground", new TableInfo.Column("useBackground", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("localVideoUrl", new TableInfo.Column("localVideoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("localImageUrl", new TableInfo.Column("localImageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("localDocUrl", new TableInfo.Column("localDocUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("deliveryState", new TableInfo.Column("deliveryState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("profileId", new TableInfo.Column("profileId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("toUserId", new TableInfo.Column("toUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("uploadPercent", new TableInfo.Column("uploadPercent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("serviceStartId", new TableInfo.Column("serviceStartId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("isPing", new TableInfo.Column("isPing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("isSticker", new TableInfo.Column("isSticker", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("isLocation", new TableInfo.Column("isLocation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // latitude and longitude are REAL notNull. Making them nullable would require changing
        // this flag and the CREATE statement together, plus a migration for existing files.
        _columnsChatMessage.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("urlpreviewMap", new TableInfo.Column("urlpreviewMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("isContact", new TableInfo.Column("isContact", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("contactName", new TableInfo.Column("contactName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMessage.put("contactNumber", new TableInfo.Column("contactNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatMessage = new TableInfo("ChatMessage", _columnsChatMessage, _foreignKeysChatMessage, _indicesChatMessage);
        final TableInfo _existingChatMessage = TableInfo.read(_db, "ChatMessage");
        if (! _infoChatMessage.equals(_existingChatMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatMessage(mirivik.fintech.oorth.db.room.model.ChatMessage).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
        // DeviceNotification block, with six entries.
        final HashMap<String, TableInfo.Column> _columnsDeviceNotification = new HashMap<String, TableInfo.Column>(6);
        // The AUTOINCREMENT key validates as an ordinary INTEGER notNull column at key position 1,
        // because TableInfo does not record AUTOINCREMENT.
        _columnsDeviceNotification.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceNotification.put("deviceNotificationId", new TableInfo.Column("deviceNotificationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceNotification.put("notificationType", new TableInfo.Column("notificationType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceNotification.put("chatId", new TableInfo.Column("chatId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceNotification.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceNotification.put("isRemoved", new TableInfo.Column("isRemoved", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceNotification = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceNotification = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceNotification = new TableInfo("DeviceNotification", _columnsDeviceNotification, _foreignKeysDeviceNotification, _indicesDeviceNotification);
        final TableInfo _existingDeviceNotification = TableInfo.read(_db, "DeviceNotification");
        if (! _infoDeviceNotification.equals(_existingDeviceNotification)) {
          return new RoomOpenHelper.ValidationResult(false, "DeviceNotification(mirivik.fintech.oorth.db.room.model.DeviceNotification).\n"
                  + " Expected:\n" + _infoDeviceNotification + "\n"
                  + " Found:\n" + _existingDeviceNotification);
        }
        // 125 entries. source comes first both here and in the CREATE statement, while id comes
        // eighth. Key position 1, not column order, is what marks id as the key.
        final HashMap<String, TableInfo.Column> _columnsFeedHome = new HashMap<String, TableInfo.Column>(125);
        _columnsFeedHome.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("sourceCaption", new TableInfo.Column("sourceCaption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("editor", new TableInfo.Column("editor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("sourcePic", new TableInfo.Column("sourcePic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("captionPic", new TableInfo.Column("captionPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("newsKategoriId", new TableInfo.Column("newsKategoriId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("newsKategoriName", new TableInfo.Column("newsKategoriName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id is the key column even though seven columns precede it. Moving it within the map
        // would change nothing, since columns are compared by name.
        _columnsFeedHome.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("fromUserId", new TableInfo.Column("fromUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rePostId", new TableInfo.Column("rePostId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("groupId", new TableInfo.Column("groupId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("groupAuthor", new TableInfo.Column("groupAuthor", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("admin1", new TableInfo.Column("admin1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("admin2", new TableInfo.Column("admin2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("createAt", new TableInfo.Column("createAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("likesCount", new TableInfo.Column("likesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("commentsCount", new TableInfo.Column("commentsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rePostsCount", new TableInfo.Column("rePostsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("allowComments", new TableInfo.Column("allowComments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("groupAllowComments", new TableInfo.Column("groupAllowComments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("accessMode", new TableInfo.Column("accessMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("fromUserVerify", new TableInfo.Column("fromUserVerify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("timeAgo", new TableInfo.Column("timeAgo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("post", new TableInfo.Column("post", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("imgUrlJson", new TableInfo.Column("imgUrlJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("fromUserUsername", new TableInfo.Column("fromUserUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("fromUserFullname", new TableInfo.Column("fromUserFullname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("fromUserPhotoUrl", new TableInfo.Column("fromUserPhotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("area", new TableInfo.Column("area", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("youTubeVideoImg", new TableInfo.Column("youTubeVideoImg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("youTubeVideoCode", new TableInfo.Column("youTubeVideoCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("youTubeVideoUrl", new TableInfo.Column("youTubeVideoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // lat and lng are the only nullable REAL columns in this table. reLat and reLng further
        // down are notNull, as in the SQL.
        _columnsFeedHome.put("lat", new TableInfo.Column("lat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("lng", new TableInfo.Column("lng", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("myLike", new TableInfo.Column("myLike", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("myRePost", new TableInfo.Column("myRePost", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("urlPreviewTitle", new TableInfo.Column("urlPreviewTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("urlPreviewImage", new TableInfo.Column("urlPreviewImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("urlPreviewLink", new TableInfo.Column("urlPreviewLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("urlPreviewDescription", new TableInfo.Column("urlPreviewDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("previewVideoImgUrl", new TableInfo.Column("previewVideoImgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("count_donatur", new TableInfo.Column("count_donatur", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("date_start", new TableInfo.Column("date_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("date_end", new TableInfo.Column("date_end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("id_donasi", new TableInfo.Column("id_donasi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("id_post", new TableInfo.Column("id_post", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("likeCount", new TableInfo.Column("likeCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rePostCount", new TableInfo.Column("rePostCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rating", new TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("target_amount", new TableInfo.Column("target_amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("id_wallet", new TableInfo.Column("id_wallet", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("total_donation", new TableInfo.Column("total_donation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("responsible", new TableInfo.Column("responsible", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("komunitas", new TableInfo.Column("komunitas", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("logourl", new TableInfo.Column("logourl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id_responsible and id_komunitas are notNull here. HomeDataDonasi declares columns with
        // the same names as nullable, and each table is checked only against its own definition.
        _columnsFeedHome.put("id_responsible", new TableInfo.Column("id_responsible", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("id_komunitas", new TableInfo.Column("id_komunitas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("persen", new TableInfo.Column("persen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("verify", new TableInfo.Column("verify", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("kategori_sell", new TableInfo.Column("kategori_sell", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("nama_kategori", new TableInfo.Column("nama_kategori", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("hidden", new TableInfo.Column("hidden", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rePostTimeAgo", new TableInfo.Column("rePostTimeAgo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rePostDate", new TableInfo.Column("rePostDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rePostPost", new TableInfo.Column("rePostPost", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rePostImgUrl", new TableInfo.Column("rePostImgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rePostFromUserUsername", new TableInfo.Column("rePostFromUserUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rePostFromUserFullname", new TableInfo.Column("rePostFromUserFullname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rePostFromUserPhotoUrl", new TableInfo.Column("rePostFromUserPhotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("fromRePostUserVerify", new TableInfo.Column("fromRePostUserVerify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rePostRemoveAt", new TableInfo.Column("rePostRemoveAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("rePostFromUserId", new TableInfo.Column("rePostFromUserId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reVideoUrl", new TableInfo.Column("reVideoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("repreviewVideoImgUrl", new TableInfo.Column("repreviewVideoImgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reYouTubeVideoImg", new TableInfo.Column("reYouTubeVideoImg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reYouTubeVideoCode", new TableInfo.Column("reYouTubeVideoCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reYouTubeVideoUrl", new TableInfo.Column("reYouTubeVideoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reUrlPreviewTitle", new TableInfo.Column("reUrlPreviewTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reUrlPreviewImage", new TableInfo.Column("reUrlPreviewImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reUrlPreviewLink", new TableInfo.Column("reUrlPreviewLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reUrlPreviewDescription", new TableInfo.Column("reUrlPreviewDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("harga", new TableInfo.Column("harga", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reHarga", new TableInfo.Column("reHarga", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reDeskripsiBarang", new TableInfo.Column("reDeskripsiBarang", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reArea", new TableInfo.Column("reArea", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reCountry", new TableInfo.Column("reCountry", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reCity", new TableInfo.Column("reCity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // reLat and reLng are REAL notNull, unlike lat and lng above. Changing either pair means
        // updating both the flag here and the CREATE statement.
        _columnsFeedHome.put("reLat", new TableInfo.Column("reLat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reLng", new TableInfo.Column("reLng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("removeAt", new TableInfo.Column("removeAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("isErrorcomment", new TableInfo.Column("isErrorcomment", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("name_comment", new TableInfo.Column("name_comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("text_comment", new TableInfo.Column("text_comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("foto_url_comment", new TableInfo.Column("foto_url_comment", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("sex", new TableInfo.Column("sex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("fromGroupFullname", new TableInfo.Column("fromGroupFullname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("parentEventName", new TableInfo.Column("parentEventName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("parentEventTitle", new TableInfo.Column("parentEventTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("parentEventId", new TableInfo.Column("parentEventId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("parentEventImgUrl", new TableInfo.Column("parentEventImgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("parentEventDate", new TableInfo.Column("parentEventDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("parentEventDescription", new TableInfo.Column("parentEventDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("ad", new TableInfo.Column("ad", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("itemId", new TableInfo.Column("itemId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("updatedAt2", new TableInfo.Column("updatedAt2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("postType", new TableInfo.Column("postType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reSourcePic", new TableInfo.Column("reSourcePic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("postState", new TableInfo.Column("postState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("tempId", new TableInfo.Column("tempId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("retryAttemp", new TableInfo.Column("retryAttemp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("postMode", new TableInfo.Column("postMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("is_private", new TableInfo.Column("is_private", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reCategory", new TableInfo.Column("reCategory", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reIs_private", new TableInfo.Column("reIs_private", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeedHome.put("reSlug", new TableInfo.Column("reSlug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeedHome = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeedHome = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeedHome = new TableInfo("FeedHome", _columnsFeedHome, _foreignKeysFeedHome, _indicesFeedHome);
        final TableInfo _existingFeedHome = TableInfo.read(_db, "FeedHome");
        if (! _infoFeedHome.equals(_existingFeedHome)) {
          return new RoomOpenHelper.ValidationResult(false, "FeedHome(mirivik.fintech.oorth.model.FeedHome).\n"
                  + " Expected:\n" + _infoFeedHome + "\n"
                  + " Found:\n" + _existingFeedHome);
        }
        // HomeKomunitas block, with seven entries matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsHomeKomunitas = new HashMap<String, TableInfo.Column>(7);
        _columnsHomeKomunitas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeKomunitas.put("fullname", new TableInfo.Column("fullname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeKomunitas.put("followersCount", new TableInfo.Column("followersCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeKomunitas.put("lowPhotoUrl", new TableInfo.Column("lowPhotoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeKomunitas.put("kategoriCaption", new TableInfo.Column("kategoriCaption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // verify is nullable TEXT here but INTEGER notNull in the Authorize block.
        _columnsHomeKomunitas.put("verify", new TableInfo.Column("verify", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeKomunitas.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeKomunitas = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHomeKomunitas = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeKomunitas = new TableInfo("HomeKomunitas", _columnsHomeKomunitas, _foreignKeysHomeKomunitas, _indicesHomeKomunitas);
        final TableInfo _existingHomeKomunitas = TableInfo.read(_db, "HomeKomunitas");
        if (! _infoHomeKomunitas.equals(_existingHomeKomunitas)) {
          return new RoomOpenHelper.ValidationResult(false, "HomeKomunitas(mirivik.fintech.oorth.model.HomeKomunitas).\n"
                  + " Expected:\n" + _infoHomeKomunitas + "\n"
                  + " Found:\n" + _existingHomeKomunitas);
        }
        // Donasi block, with 19 entries matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsDonasi = new HashMap<String, TableInfo.Column>(19);
        // A TEXT column at key position 1. Validation expects notNull true because the CREATE
        // statement declares it TEXT NOT NULL.
        _columnsDonasi.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("body", new TableInfo.Column("body", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("bank_tujuan", new TableInfo.Column("bank_tujuan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("ref_number", new TableInfo.Column("ref_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("post", new TableInfo.Column("post", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("id_donasi", new TableInfo.Column("id_donasi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("status_bayar", new TableInfo.Column("status_bayar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("tgl_request", new TableInfo.Column("tgl_request", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("bank_asal", new TableInfo.Column("bank_asal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("amount", new TableInfo.Column("amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("instansi", new TableInfo.Column("instansi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("tanggal", new TableInfo.Column("tanggal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("jam", new TableInfo.Column("jam", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("kode_va", new TableInfo.Column("kode_va", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("nama_komunitas", new TableInfo.Column("nama_komunitas", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("foto_komunitas", new TableInfo.Column("foto_komunitas", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDonasi.put("kode_bank", new TableInfo.Column("kode_bank", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDonasi = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDonasi = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDonasi = new TableInfo("Donasi", _columnsDonasi, _foreignKeysDonasi, _indicesDonasi);
        final TableInfo _existingDonasi = TableInfo.read(_db, "Donasi");
        if (! _infoDonasi.equals(_existingDonasi)) {
          return new RoomOpenHelper.ValidationResult(false, "Donasi(mirivik.fintech.oorth.model.Donasi).\n"
                  + " Expected:\n" + _infoDonasi + "\n"
                  + " Found:\n" + _existingDonasi);
        }
        // ItemZis block, with 13 entries matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsItemZis = new HashMap<String, TableInfo.Column>(13);
        _columnsItemZis.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemZis.put("judul", new TableInfo.Column("judul", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Matched by this exact name against the file. Declared REAL notNull, so values keep their
        // fractional part.
        _columnsItemZis.put("trargetAmount", new TableInfo.Column("trargetAmount", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemZis.put("user", new TableInfo.Column("user", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemZis.put("pengajuan", new TableInfo.Column("pengajuan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemZis.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemZis.put("targetWaktu", new TableInfo.Column("targetWaktu", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // fromUserId is nullable TEXT in this table, while ChatMessage and FeedHome declare it
        // INTEGER notNull.
        _columnsItemZis.put("fromUserId", new TableInfo.Column("fromUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemZis.put("urlImgCover", new TableInfo.Column("urlImgCover", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemZis.put("id_post", new TableInfo.Column("id_post", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemZis.put("jsonItemDonasi", new TableInfo.Column("jsonItemDonasi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemZis.put("is_admin", new TableInfo.Column("is_admin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsItemZis.put("id_wallet", new TableInfo.Column("id_wallet", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemZis = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesItemZis = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoItemZis = new TableInfo("ItemZis", _columnsItemZis, _foreignKeysItemZis, _indicesItemZis);
        final TableInfo _existingItemZis = TableInfo.read(_db, "ItemZis");
        if (! _infoItemZis.equals(_existingItemZis)) {
          return new RoomOpenHelper.ValidationResult(false, "ItemZis(mirivik.fintech.oorth.model.ItemZis).\n"
                  + " Expected:\n" + _infoItemZis + "\n"
                  + " Found:\n" + _existingItemZis);
        }
        // HomeDataDonasi block, with 36 entries matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsHomeDataDonasi = new HashMap<String, TableInfo.Column>(36);
        _columnsHomeDataDonasi.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("post", new TableInfo.Column("post", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("count_donatur", new TableInfo.Column("count_donatur", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("date_start", new TableInfo.Column("date_start", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("date_end", new TableInfo.Column("date_end", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("id_donasi", new TableInfo.Column("id_donasi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("id_post", new TableInfo.Column("id_post", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("likeCount", new TableInfo.Column("likeCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("rePostCount", new TableInfo.Column("rePostCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("CommentsCount", new TableInfo.Column("CommentsCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("rating", new TableInfo.Column("rating", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("rePostId", new TableInfo.Column("rePostId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("target_amount", new TableInfo.Column("target_amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("id_wallet", new TableInfo.Column("id_wallet", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("total_donation", new TableInfo.Column("total_donation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("responsible", new TableInfo.Column("responsible", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("komunitas", new TableInfo.Column("komunitas", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("logourl", new TableInfo.Column("logourl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // id_responsible and id_komunitas are nullable INTEGER here, so SQL NULL is accepted in
        // these two columns.
        _columnsHomeDataDonasi.put("id_responsible", new TableInfo.Column("id_responsible", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("id_komunitas", new TableInfo.Column("id_komunitas", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("persen", new TableInfo.Column("persen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("verify", new TableInfo.Column("verify", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("status_momen", new TableInfo.Column("status_momen", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("img_pencairan", new TableInfo.Column("img_pencairan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("img_pencairan2", new TableInfo.Column("img_pencairan2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("followers_count", new TableInfo.Column("followers_count", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("note", new TableInfo.Column("note", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("kategori_caption", new TableInfo.Column("kategori_caption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // status_like and id are the only notNull columns in this table; every other column
        // accepts NULL.
        _columnsHomeDataDonasi.put("status_like", new TableInfo.Column("status_like", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("total_pencairan", new TableInfo.Column("total_pencairan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("remaining_days", new TableInfo.Column("remaining_days", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHomeDataDonasi.put("urlShareDonasi", new TableInfo.Column("urlShareDonasi", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHomeDataDonasi = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHomeDataDonasi = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHomeDataDonasi = new TableInfo("HomeDataDonasi", _columnsHomeDataDonasi, _foreignKeysHomeDataDonasi, _indicesHomeDataDonasi);
        final TableInfo _existingHomeDataDonasi = TableInfo.read(_db, "HomeDataDonasi");
        if (! _infoHomeDataDonasi.equals(_existingHomeDataDonasi)) {
          return new RoomOpenHelper.ValidationResult(false, "HomeDataDonasi(mirivik.fintech.oorth.model.HomeDataDonasi).\n"
                  + " Expected:\n" + _infoHomeDataDonasi + "\n"
                  + " Found:\n" + _existingHomeDataDonasi);
        }
        // CrowdSourcing block, with 26 entries matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCrowdSourcing = new HashMap<String, TableInfo.Column>(26);
        // A TEXT key, as in Donasi. The other 25 columns in this block are nullable TEXT.
        _columnsCrowdSourcing.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("project_id", new TableInfo.Column("project_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("nama_pj", new TableInfo.Column("nama_pj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("jumlah_anggota", new TableInfo.Column("jumlah_anggota", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("urlDoc", new TableInfo.Column("urlDoc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("telp1", new TableInfo.Column("telp1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("telp2", new TableInfo.Column("telp2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("fullname", new TableInfo.Column("fullname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("urlImg", new TableInfo.Column("urlImg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("tanggal_selesai", new TableInfo.Column("tanggal_selesai", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("nama_project", new TableInfo.Column("nama_project", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("jumlah_proposal", new TableInfo.Column("jumlah_proposal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("tgl_terkirim", new TableInfo.Column("tgl_terkirim", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("alamat_perusahaan", new TableInfo.Column("alamat_perusahaan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("nama_program", new TableInfo.Column("nama_program", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("deskripsi_program", new TableInfo.Column("deskripsi_program", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("tgl_create", new TableInfo.Column("tgl_create", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("date_terkirim", new TableInfo.Column("date_terkirim", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("selisih_hari", new TableInfo.Column("selisih_hari", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("selisih_create", new TableInfo.Column("selisih_create", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("openedCount", new TableInfo.Column("openedCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCrowdSourcing.put("verify", new TableInfo.Column("verify", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCrowdSourcing = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCrowdSourcing = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCrowdSourcing = new TableInfo("CrowdSourcing", _columnsCrowdSourcing, _foreignKeysCrowdSourcing, _indicesCrowdSourcing);
        final TableInfo _existingCrowdSourcing = TableInfo.read(_db, "CrowdSourcing");
        if (! _infoCrowdSourcing.equals(_existingCrowdSourcing)) {
          return new RoomOpenHelper.ValidationResult(false, "CrowdSourcing(mirivik.fintech.oorth.model.CrowdSourcing).\n"
                  + " Expected:\n" + _infoCrowdSourcing + "\n"
                  + " Found:\n" + _existingCrowdSourcing);
        }
        // ProposalData block, with 18 entries matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsProposalData = new HashMap<String, TableInfo.Column>(18);
        // Integer key, unlike CrowdSourcing, even though the two blocks share many column names.
        _columnsProposalData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("nama_pj", new TableInfo.Column("nama_pj", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("alamat_perusahaan", new TableInfo.Column("alamat_perusahaan", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("nama_program", new TableInfo.Column("nama_program", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("deskripsi_program", new TableInfo.Column("deskripsi_program", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("urlDoc", new TableInfo.Column("urlDoc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("urlImg", new TableInfo.Column("urlImg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("telp1", new TableInfo.Column("telp1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("telp2", new TableInfo.Column("telp2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("fullname", new TableInfo.Column("fullname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("error", new TableInfo.Column("error", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("jumlah_proposal", new TableInfo.Column("jumlah_proposal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("selisihCreate", new TableInfo.Column("selisihCreate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("openedCount", new TableInfo.Column("openedCount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProposalData.put("verify", new TableInfo.Column("verify", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProposalData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProposalData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProposalData = new TableInfo("ProposalData", _columnsProposalData, _foreignKeysProposalData, _indicesProposalData);
        final TableInfo _existingProposalData = TableInfo.read(_db, "ProposalData");
        if (! _infoProposalData.equals(_existingProposalData)) {
          return new RoomOpenHelper.ValidationResult(false, "ProposalData(mirivik.fintech.oorth.model.ProposalData).\n"
                  + " Expected:\n" + _infoProposalData + "\n"
                  + " Found:\n" + _existingProposalData);
        }
        // Authorize block, with 45 entries matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsAuthorize = new HashMap<String, TableInfo.Column>(45);
        _columnsAuthorize.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("fullname", new TableInfo.Column("fullname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("admob", new TableInfo.Column("admob", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("ghost", new TableInfo.Column("ghost", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("verify", new TableInfo.Column("verify", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("balance", new TableInfo.Column("balance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("facebookId", new TableInfo.Column("facebookId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("friendsCount", new TableInfo.Column("friendsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("communityCount", new TableInfo.Column("communityCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("passwordChanged", new TableInfo.Column("passwordChanged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowComments", new TableInfo.Column("allowComments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowPhotosComments", new TableInfo.Column("allowPhotosComments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowVideoComments", new TableInfo.Column("allowVideoComments", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowMessages", new TableInfo.Column("allowMessages", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowLikesGCM", new TableInfo.Column("allowLikesGCM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowCommentsGCM", new TableInfo.Column("allowCommentsGCM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowFollowerGCM", new TableInfo.Column("allowFollowerGCM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowGiftsGCM", new TableInfo.Column("allowGiftsGCM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowMessagesGCM", new TableInfo.Column("allowMessagesGCM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowCommentReplyGCM", new TableInfo.Column("allowCommentReplyGCM", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("photoUrl", new TableInfo.Column("photoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("coverUrl", new TableInfo.Column("coverUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowShowMyInfo", new TableInfo.Column("allowShowMyInfo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowShowMyVideos", new TableInfo.Column("allowShowMyVideos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowShowMyFriends", new TableInfo.Column("allowShowMyFriends", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowShowMyPhotos", new TableInfo.Column("allowShowMyPhotos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("allowShowMyGifts", new TableInfo.Column("allowShowMyGifts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("jumlahKomunitas", new TableInfo.Column("jumlahKomunitas", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("googleId", new TableInfo.Column("googleId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("notificationsCount", new TableInfo.Column("notificationsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("messagesCount", new TableInfo.Column("messagesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("guestsCount", new TableInfo.Column("guestsCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // lat and lng are REAL notNull here, while FeedHome's lat and lng are nullable.
        _columnsAuthorize.put("lat", new TableInfo.Column("lat", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("lng", new TableInfo.Column("lng", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("firstLogin", new TableInfo.Column("firstLogin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("countMinat", new TableInfo.Column("countMinat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // accessToken is nullable TEXT like the other token and identifier strings that follow it.
        _columnsAuthorize.put("accessToken", new TableInfo.Column("accessToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("gcmToken", new TableInfo.Column("gcmToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("oorthHashId", new TableInfo.Column("oorthHashId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("glId", new TableInfo.Column("glId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthorize.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthorize = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthorize = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthorize = new TableInfo("Authorize", _columnsAuthorize, _foreignKeysAuthorize, _indicesAuthorize);
        final TableInfo _existingAuthorize = TableInfo.read(_db, "Authorize");
        if (! _infoAuthorize.equals(_existingAuthorize)) {
          return new RoomOpenHelper.ValidationResult(false, "Authorize(mirivik.fintech.oorth.db.room.model.Authorize).\n"
                  + " Expected:\n" + _infoAuthorize + "\n"
                  + " Found:\n" + _existingAuthorize);
        }
        // SearchHistory block, with three entries matching its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(3);
        // The AUTOINCREMENT key appears as a plain INTEGER notNull column at key position 1, as in
        // DeviceNotification.
        _columnsSearchHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchHistory.put("query", new TableInfo.Column("query", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchHistory.put("searchType", new TableInfo.Column("searchType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("SearchHistory", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "SearchHistory");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchHistory(mirivik.fintech.oorth.db.room.model.SearchHistory).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        // Reached only when all fourteen tables match. The message is null because there is
        // nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b75904d86476a090c0f313ae482aff3d", "25066535bd9abdda6cb41c7928e12856");
    // Names the file from configuration.name and wires the RoomOpenHelper above in as the
    // callback. The helper's create, upgrade, downgrade and open hooks reach the delegate methods
    // through RoomOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration chooses the concrete SQLite implementation. The helper is
    // returned unopened, and the file is first opened when a readable or writable database is
    // requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed for this
    // database, since the deletes and VACUUM can take a long time.
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which runs any pending create or
    // migration through the callback built in createOpenHelper.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // super.beginTransaction is used rather than _db.beginTransaction so the base class can sync
      // the invalidation tracker before the writes start.
      super.beginTransaction();
      // Deletes run in createAllTables order; with no foreign keys, order has no effect. DELETE
      // without WHERE leaves sqlite_sequence as it is, so AUTOINCREMENT ids in DeviceNotification
      // and SearchHistory keep counting up after the clear.
      _db.execSQL("DELETE FROM `ChatRoomPersonal`");
      _db.execSQL("DELETE FROM `ChatRoomCommunity`");
      _db.execSQL("DELETE FROM `ChatRoomGroup`");
      _db.execSQL("DELETE FROM `ChatMessage`");
      _db.execSQL("DELETE FROM `DeviceNotification`");
      _db.execSQL("DELETE FROM `FeedHome`");
      _db.execSQL("DELETE FROM `HomeKomunitas`");
      _db.execSQL("DELETE FROM `Donasi`");
      _db.execSQL("DELETE FROM `ItemZis`");
      _db.execSQL("DELETE FROM `HomeDataDonasi`");
      _db.execSQL("DELETE FROM `CrowdSourcing`");
      _db.execSQL("DELETE FROM `ProposalData`");
      _db.execSQL("DELETE FROM `Authorize`");
      _db.execSQL("DELETE FROM `SearchHistory`");
      // Success is marked only after all fourteen deletes. If any execSQL throws, this line is
      // skipped and endTransaction rolls every delete back, leaving all tables as they were.
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally on both success and failure. When the outermost transaction ends, the base
      // class also refreshes the invalidation tracker, so observers of the cleared tables are
      // notified.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead-log content back into the main file before the
      // vacuum. The cursor is closed at once because only the side effect is needed. Being in
      // finally, it also runs after a failed, rolled-back clear.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When this method was called within an outer
      // transaction that is still open, the vacuum is skipped and the space of the deleted rows
      // stays allocated in the file.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Empty because no table here is FTS-backed, so no table has a shadow content table to map.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Empty because the schema defines no views. A view would need an entry naming the tables it
    // reads.
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Donasi is tracked here even though no getter in this class returns a DAO for it, so raw
    // queries on it are observed too.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ChatRoomPersonal","ChatRoomCommunity","ChatRoomGroup","ChatMessage","DeviceNotification","FeedHome","HomeKomunitas","Donasi","ItemZis","HomeDataDonasi","CrowdSourcing","ProposalData","Authorize","SearchHistory");
  }

  @Override
  public ChatRoomPersonalDao getTokenDao() {
    if (_crowdSourcingDao != null) {
      return _crowdSourcingDao;
    } else {
      // Locks on this database object, the same monitor that every getter here uses. First-time
      // creation of different DAOs is therefore serialized as well.
      synchronized(this) {
        // Re-checked under the lock, since another thread may have assigned the field between the
        // first check and acquiring the lock.
        if(_crowdSourcingDao == null) {
          // Assigned only after the constructor returns. With volatile, a thread reading the field
          // without the lock sees the fully built object.
          _crowdSourcingDao = new CrowdSourcingDao_Impl(this);
        }
        return _crowdSourcingDao;
      }
    }
  }

  @Override
  public StoryDao getCommentDao() {
    if (_feedHomeDao != null) {
      return _feedHomeDao;
    } else {
      synchronized(this) {
        // Second null check under the shared lock, so concurrent first calls still produce a
        // single FeedHomeDao_Impl.
        if(_feedHomeDao == null) {
          _feedHomeDao = new FeedHomeDao_Impl(this);
        }
        return _feedHomeDao;
      }
    }
  }

  @Override
  public FeedDao getLikeDao() {
    if (_homeDataDonasiDao != null) {
      return _homeDataDonasiDao;
    } else {
      synchronized(this) {
        // Only the thread that finds the field still null while holding the lock constructs the
        // DAO; any other thread returns that thread's instance.
        if(_homeDataDonasiDao == null) {
          _homeDataDonasiDao = new HomeDataDonasiDao_Impl(this);
        }
        return _homeDataDonasiDao;
      }
    }
  }

  @Override
  public CommunityDao getGiftDao() {
    if (_komunitasDao != null) {
      return _komunitasDao;
    } else {
      synchronized(this) {
        // Re-checked inside synchronized(this), because another getter or thread may have held the
        // lock while this one waited.
        if(_komunitasDao == null) {
          _komunitasDao = new KomunitasDao_Impl(this);
        }
        return _komunitasDao;
      }
    }
  }

  @Override
  public BannerDao getPhotoDao() {
    if (_itemZisDao != null) {
      return _itemZisDao;
    } else {
      synchronized(this) {
        // The null test under the lock guarantees at most one ItemZisDao_Impl per database object.
        if(_itemZisDao == null) {
          _itemZisDao = new ItemZisDao_Impl(this);
        }
        return _itemZisDao;
      }
    }
  }

  @Override
  public ProposalDataDao getVideoDao() {
    if (_proposalDataDao != null) {
      return _proposalDataDao;
    } else {
      synchronized(this) {
        // A second null check under the lock prevents a duplicate ProposalDataDao_Impl when two
        // threads arrive together.
        if(_proposalDataDao == null) {
          _proposalDataDao = new ProposalDataDao_Impl(this);
        }
        return _proposalDataDao;
      }
    }
  }

  @Override
  public AuthorizeDao getAuthorizeDao() {
    if (_authorizeDao != null) {
      return _authorizeDao;
    } else {
      synchronized(this) {
        // Under the lock, construction happens only if no other thread has already assigned
        // _authorizeDao.
        if(_authorizeDao == null) {
          _authorizeDao = new AuthorizeDao_Impl(this);
        }
        return _authorizeDao;
      }
    }
  }

  @Override
  public ChatMessageDao getCacheDao() {
    if (_chatRoomPersonalDao != null) {
      return _chatRoomPersonalDao;
    } else {
      synchronized(this) {
        // The locked re-check keeps a single ChatRoomPersonalDao_Impl even under concurrent first
        // calls.
        if(_chatRoomPersonalDao == null) {
          _chatRoomPersonalDao = new ChatRoomPersonalDao_Impl(this);
        }
        return _chatRoomPersonalDao;
      }
    }
  }

  @Override
  public CrowdSourcingDataSource getEventDao() {
    if (_deviceNotificationDao != null) {
      return _deviceNotificationDao;
    } else {
      synchronized(this) {
        // Constructed only when still null while the lock is held, so concurrent callers receive
        // the same instance.
        if(_deviceNotificationDao == null) {
          _deviceNotificationDao = new DeviceNotificationDao_Impl(this);
        }
        return _deviceNotificationDao;
      }
    }
  }

  @Override
  public NoteDao getNoteDao() {
    if (_chatRoomCommunityDao != null) {
      return _chatRoomCommunityDao;
    } else {
      synchronized(this) {
        // Locked re-check, as in the other getters, so the DAO is constructed at most once.
        if(_chatRoomCommunityDao == null) {
          _chatRoomCommunityDao = new ChatRoomCommunityDao_Impl(this);
        }
        return _chatRoomCommunityDao;
      }
    }
  }

  @Override
  public ChatRoomDao getSettingDao() {
    if (_chatRoomGroupDao != null) {
      return _chatRoomGroupDao;
    } else {
      synchronized(this) {
        // Only a thread that still sees null while holding the lock creates the
        // ChatRoomGroupDao_Impl.
        if(_chatRoomGroupDao == null) {
          _chatRoomGroupDao = new ChatRoomGroupDao_Impl(this);
        }
        return _chatRoomGroupDao;
      }
    }
  }

  @Override
  public RecordDao getRecordDao() {
    if (_chatMessageDao != null) {
      return _chatMessageDao;
    } else {
      synchronized(this) {
        // The second null check under the lock avoids building two ChatMessageDao_Impl objects
        // when first calls race.
        if(_chatMessageDao == null) {
          _chatMessageDao = new ChatMessageDao_Impl(this);
        }
        return _chatMessageDao;
      }
    }
  }

  @Override
  public SearchHistoryDao getMessageDao() {
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        // Constructed under the shared lock only while _searchDao is still null, so every caller
        // gets one shared SearchHistoryDao_Impl.
        if(_searchDao == null) {
          _searchDao = new SearchHistoryDao_Impl(this);
        }
        return _searchDao;
      }
    }
  }
}
