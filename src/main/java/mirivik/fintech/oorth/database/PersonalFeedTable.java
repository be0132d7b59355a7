/*
 * Caches a second list of posts in its own SQLite table. The table has the same 53 columns as the
 * home feed table but a different name, so the two lists never share rows. saveAll calls clear and
 * then inserts one row per post through the shared OorthDatabase helper. clear empties the table
 * and reports whether it finished without an exception. The two SQL getters return the statements
 * that create or drop this table. The Context constructor must be used so that the helper is set.
 */
package mirivik.fintech.oorth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import mirivik.fintech.oorth.model.Post;

public class PersonalFeedTable {

    /**
     * Shared helper from OorthDatabase.getInstance. It stays null with the no-argument
     * constructor; then saveAll does nothing and clear returns false, because both catch the
     * resulting exception.
     */
    private OorthDatabase databaseHelper;
    private Context context;


    /**
     * This name alone keeps these rows apart from the home feed table's, since both tables are
     * built from identical column lists.
     */
    private String tableName = "home_datafeed_personal";

    private String createSql = "";
    private String dropSql = "";

    /**
     * Column names serve as ContentValues keys in saveAll and as column definitions in
     * getCreateTableSql. Any code that reads this table by position depends on the order written
     * there.
     */
    private String idColumn = "id";
    private String rePostIdColumn = "rePostId";
    private String groupIdColumn = "groupId";
    private String fromUserIdColumn = "fromUserId";
    private String accessModeColumn = "accessMode";
    private String fromUserVerifyColumn = "fromUserVerify";
    private String fromUserUsernameColumn = "fromUserUsername";
    private String fromUserFullnameColumn = "fromUserFullname";
    private String fromUserPhotoColumn = "fromUserPhoto";
    private String postColumn = "post";
    private String imgUrlColumn = "imgUrl";
    private String areaColumn = "area";
    private String countryColumn = "country";
    private String cityColumn = "city";
    private String allowCommentsColumn = "allowCOmments";
    private String groupAllowCommentsColumn = "groupALlowComments";
    private String groupAuthorColumn = "groupAuthor";
    private String commentsCountColumn = "commentsCount";
    private String likesCountColumn = "likesCount";
    private String repostsCountColumn = "repostsCount";
    private String myLikeColumn = "myLike";
    private String myRepostColumn = "myRepost";
    private String latColumn = "lat";
    private String lngColumn = "lng";
    private String createAtColumn = "createAt";
    private String dateColumn = "date";
    private String timeAgoColumn = "timeAgo";
    private String youtubeVideoImgColumn = "YoutubeVideoImg";
    private String youtubeVideoCodeColumn = "YoutubeVideoCode";
    private String youtubeVideoUrlColumn = "YoutubeVideoUrl";
    private String urlPreviewTitleColumn = "urlPreviewTitle";
    private String urlPreviewImageColumn = "urlPreviewImage";
    private String urlPreviewLinkColumn = "urlPreviewLink";
    private String urlPreviewDescriptionColumn = "urlPreviewDescription";
    private String videoUrlColumn = "video_url";
    private String previewVideoImgUrlColumn = "previewVideoImgUrl";


    /**
     * Columns with the re prefix hold the reposted original post's fields, taken from the Post
     * rePost getters.
     */
    private String reFromUserIdColumn = "reFromUserId";
    private String reFromUserFullnameColumn = "reFromUserFullname";
    private String reFromUserUsernameColumn = "reFromUserUsername";
    private String reFromUserPhotoColumn = "reFromUserPhoto";
    private String rePostColumn = "rePost";
    private String reImgUrlColumn = "reImgUrl";
    private String reTimeAgoColumn = "reTimeAgo";
    private String reFromUserVerifyColumn = "reFromUserVerify";
    private String reRemoveAtColumn = "reRemoveAt";
    private String reVideoUrlColumn = "reVideoUrl";
    private String reYoutubeVideoImgColumn = "reYoutubeVideoImg";
    private String reYoutubeVideoCodeColumn = "reYoutubeVideoCode";
    private String reYoutubeVideoUrlColumn = "reYoutubeVideoUrl";
    private String reUrlPreviewTitleColumn = "reUrlPreviewTitle";
    private String reUrlPreviewImageColumn = "reUrlPreviewImage";
    private String reUrlPreviewLinkColumn = "reUrlPreviewLink";
    private String reUrlPreviewDescriptionColumn = "reUrlPreviewDescription";


    /**
     * Leaves databaseHelper null; database methods called on such an instance fail inside their
     * catch blocks.
     */
    public PersonalFeedTable() {
    }


    /**
     * Replaces the table's rows with dataList. The database is opened before clear, so a failure
     * to open leaves the old rows in place. A null list throws after clear has run, which leaves
     * the table empty. Each post is inserted in its own try, so one failing row does not stop the
     * rest.
     */
    public void saveAll(ArrayList<Post> dataList){
        try {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // The result of clear is ignored, so inserting goes ahead even when clear returned
            // false.
            clear();
            for (Post data : dataList) {
                try {

                    // A new ContentValues per post keeps values from the previous post out of this
                    // row.
                    ContentValues values = new ContentValues();
                    values.put(idColumn, data.getId());
                    values.put(rePostIdColumn, data.getRePostId());
                    values.put(groupIdColumn, data.getGroupId());
                    values.put(fromUserIdColumn, data.getFromUserId());
                    values.put(accessModeColumn, data.getAccessMode());
                    values.put(fromUserVerifyColumn, data.getFromUserVerify());
                    values.put(fromUserUsernameColumn, data.getFromUserUsername());
                    values.put(fromUserFullnameColumn, data.getFromUserFullname());
                    values.put(fromUserPhotoColumn, data.getFromUserPhotoUrl());
                    values.put(postColumn, data.getPost());
                    values.put(imgUrlColumn, data.getImgUrl());
                    values.put(areaColumn, data.getArea());
                    values.put(countryColumn, data.getCountry());
                    values.put(cityColumn, data.getCity());
                    values.put(allowCommentsColumn, data.getAllowComments());
                    values.put(groupAllowCommentsColumn, data.getGroupAllowComments());
                    values.put(groupAuthorColumn, data.getGroupAuthor());
                    values.put(commentsCountColumn, data.getCommentsCount());
                    values.put(likesCountColumn, data.getLikesCount());
                    values.put(repostsCountColumn, data.getRePostsCount());
                    // Booleans are stored in the INTEGER columns as 1 or 0.
                    values.put(myLikeColumn, data.isMyLike());
                    values.put(myRepostColumn, data.isMyRePost());
                    values.put(latColumn, data.getLat());
                    values.put(lngColumn, data.getLng());
                    values.put(createAtColumn, data.getCreateAt());
                    values.put(dateColumn, data.getDate());
                    values.put(timeAgoColumn, data.getTimeAgo());
                    values.put(youtubeVideoImgColumn, data.getYouTubeVideoImg());
                    values.put(youtubeVideoCodeColumn, data.getYouTubeVideoCode());
                    values.put(youtubeVideoUrlColumn, data.getYouTubeVideoUrl());
                    values.put(urlPreviewTitleColumn, data.getUrlPreviewTitle());
                    values.put(urlPreviewImageColumn, data.getUrlPreviewImage());
                    values.put(urlPreviewLinkColumn, data.getUrlPreviewLink());
                    values.put(urlPreviewDescriptionColumn, data.getUrlPreviewDescription());
                    values.put(videoUrlColumn, data.getVideoUrl());
                    values.put(previewVideoImgUrlColumn, data.getPreviewVideoImgUrl());
                    values.put(reFromUserIdColumn, data.getRePostFromUserId());
                    values.put(reFromUserFullnameColumn, data.getRePostFromUserFullname());
                    values.put(reFromUserUsernameColumn, data.getRePostFromUserUsername());
                    values.put(reFromUserPhotoColumn, data.getRePostFromUserPhotoUrl());
                    values.put(rePostColumn, data.getRePostPost());
                    values.put(reImgUrlColumn, data.getRePostImgUrl());
                    values.put(reTimeAgoColumn, data.getRePostTimeAgo());
                    values.put(reFromUserVerifyColumn, data.getRePostFromUserVerify());
                    values.put(reRemoveAtColumn, data.getRePostRemoveAt());
                    values.put(reVideoUrlColumn, data.getRePostVideoUrl());
                    values.put(reYoutubeVideoImgColumn, data.getRePostYouTubeVideoImg());
                    values.put(reYoutubeVideoCodeColumn, data.getRePostYouTubeVideoCode());
                    values.put(reYoutubeVideoUrlColumn, data.getRePostYouTubeVideoUrl());
                    values.put(reUrlPreviewTitleColumn, data.getRePostUrlPreviewTitle());
                    values.put(reUrlPreviewImageColumn, data.getRePostUrlPreviewImage());
                    values.put(reUrlPreviewLinkColumn, data.getRePostUrlPreviewLink());
                    values.put(reUrlPreviewDescriptionColumn, data.getRePostUrlPreviewDescription());
                    // A duplicate id in dataList conflicts with the id primary key. An exception
                    // from this insert skips only that post.
                    databaseHelper.insert(db, tableName, values);
                } catch (Exception err2) {
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Returns true only when the select, the close and the delete all finish without an exception.
     * Any exception, a null helper included, gives false.
     */
    public boolean clear() {

        try {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            String SQL = "SELECT * FROM " + tableName;
            // The helper's query result is checked for null before closing. An exception from the
            // query skips the delete and makes clear return false.
            Cursor cursor = databaseHelper.query(db, SQL, new String[0]);
            if (cursor != null) {
                cursor.close();
            }
            // An empty where clause and no arguments are passed, so the delete gets no row
            // condition.
            String whereClause = "";
            String[] whereArgs = new String[0];
            databaseHelper.delete(db, tableName, whereClause, whereArgs);
        } catch (Exception err) {
            err.getMessage();
            return false;
        }
        return true;
    }

    /**
     * Builds the 53-column definition with id as INTEGER PRIMARY KEY. Because of IF NOT EXISTS, an
     * existing table with an older layout is left unchanged, so a new layout needs the drop
     * statement to run first.
     */
    public String getCreateTableSql() {
        createSql = "CREATE TABLE IF NOT EXISTS " + tableName +
                "(" + idColumn + " INTEGER PRIMARY KEY," +
                rePostIdColumn + " INTEGER," +
                groupIdColumn + " INTEGER," +
                fromUserIdColumn + " INTEGER," +
                accessModeColumn + " INTEGER," +
                fromUserVerifyColumn + " INTEGER," +
                fromUserUsernameColumn + " TEXT," +
                fromUserFullnameColumn + " TEXT," +
                fromUserPhotoColumn + " TEXT," +
                postColumn + " TEXT," +
                imgUrlColumn + " TEXT," +
                areaColumn + " TEXT," +
                countryColumn + " TEXT," +
                cityColumn + " TEXT," +
                allowCommentsColumn + " INTEGER," +
                groupAllowCommentsColumn + " INTEGER," +
                groupAuthorColumn + " INTEGER," +
                commentsCountColumn + " INTEGER," +
                likesCountColumn + " INTEGER," +
                repostsCountColumn + " INTEGER," +
                myLikeColumn + " INTEGER," +
                myRepostColumn + " INTEGER," +
                latColumn + " REAL," +
                lngColumn + " REAL," +
                createAtColumn + " INTEGER," +
                dateColumn + " TEXT," +
                timeAgoColumn + " TEXT," +
                youtubeVideoImgColumn + " TEXT," +
                youtubeVideoCodeColumn + " TEXT," +
                youtubeVideoUrlColumn + " TEXT," +
                urlPreviewTitleColumn + " TEXT," +
                urlPreviewImageColumn + " TEXT," +
                urlPreviewLinkColumn + " TEXT," +
                urlPreviewDescriptionColumn + " TEXT," +
                videoUrlColumn + " TEXT," +
                previewVideoImgUrlColumn + " TEXT," +
                reFromUserIdColumn + " INTEGER," +
                reFromUserFullnameColumn + " TEXT," +
                reFromUserUsernameColumn + " TEXT," +
                reFromUserPhotoColumn + " TEXT," +
                rePostColumn + " TEXT," +
                reImgUrlColumn + " TEXT," +
                reTimeAgoColumn + " TEXT," +
                reFromUserVerifyColumn + " INTEGER," +
                reRemoveAtColumn + " INTEGER," +
                reVideoUrlColumn + " TEXT," +
                reYoutubeVideoImgColumn + " TEXT," +
                reYoutubeVideoCodeColumn + " TEXT," +
                reYoutubeVideoUrlColumn + " TEXT," +
                reUrlPreviewTitleColumn + " TEXT," +
                reUrlPreviewImageColumn + " TEXT," +
                reUrlPreviewLinkColumn + " TEXT," +
                reUrlPreviewDescriptionColumn + " TEXT)";
        return createSql;
    }

    /**
     * IF EXISTS lets the drop run even when the table was never created.
     */
    public String getDropTableSql() {
        dropSql = "DROP TABLE IF EXISTS " + tableName;
        return dropSql;
    }

    /**
     * Sets the shared helper, which saveAll and clear need in order to reach the database.
     */
    public PersonalFeedTable(Context context) {
        this.context = context;
        databaseHelper = OorthDatabase.getInstance(context);
    }
}
