/*
 * Declares the Room database the app reaches through AppDatabaseHolder, with one abstract accessor
 * per DAO; Room supplies the concrete class when AppDatabaseHolder builds it. The return type, not
 * the method name, decides which DAO a caller gets: getLikeDao returns a FeedDao, getCacheDao a
 * ChatMessageDao and getMessageDao a SearchHistoryDao.
 */
package mirivik.fintech.oorth.db.room;

import androidx.room.RoomDatabase;

import mirivik.fintech.oorth.db.room.dao.AuthorizeDao;
import mirivik.fintech.oorth.db.room.dao.BannerDao;
import mirivik.fintech.oorth.db.room.dao.ChatMessageDao;
import mirivik.fintech.oorth.db.room.dao.ChatRoomDao;
import mirivik.fintech.oorth.db.room.dao.ChatRoomPersonalDao;
import mirivik.fintech.oorth.db.room.dao.CommunityDao;
import mirivik.fintech.oorth.db.room.dao.CrowdSourcingDataSource;
import mirivik.fintech.oorth.db.room.dao.FeedDao;
import mirivik.fintech.oorth.db.room.dao.NoteDao;
import mirivik.fintech.oorth.db.room.dao.ProposalDataDao;
import mirivik.fintech.oorth.db.room.dao.RecordDao;
import mirivik.fintech.oorth.db.room.dao.SearchHistoryDao;
import mirivik.fintech.oorth.db.room.dao.StoryDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract FeedDao getLikeDao();

    public abstract StoryDao getCommentDao();

    public abstract CrowdSourcingDataSource getEventDao();

    public abstract CommunityDao getGiftDao();

    public abstract ProposalDataDao getVideoDao();

    public abstract BannerDao getPhotoDao();

    /**
     * Returns the RecordDao, whose methods all work on ChatMessage records.
     */
    public abstract RecordDao getRecordDao();

    public abstract NoteDao getNoteDao();

    public abstract ChatMessageDao getCacheDao();

    public abstract ChatRoomPersonalDao getTokenDao();

    public abstract ChatRoomDao getSettingDao();

    public abstract SearchHistoryDao getMessageDao();

    /**
     * Returns the DAO for UserAccount rows, which AuthorizeDao_Impl keeps in the Authorize table.
     */
    public abstract AuthorizeDao getAuthorizeDao();
}
