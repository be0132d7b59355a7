/*
 * Caches one list of posts in a local SQLite table so a feed can be shown again without fetching
 * it. saveAll replaces the table's contents by calling clear and then inserting one row per post.
 * getAll reads every row back into Post objects, largest createAt first. The two SQL getters
 * return the statements that create or drop the table. Database access goes through the shared
 * OorthDatabase helper, which only the Context constructor sets. getAll reads columns by position,
 * so it relies on the column order written in getCreateTableSql.
 */
package mirivik.fintech.oorth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import mirivik.fintech.oorth.model.Post;

public class HomeFeedTable {

    /**
     * Shared helper returned by OorthDatabase.getInstance. It is null when the no-argument
     * constructor is used; then saveAll does nothing, clear returns false and getAll returns an
     * empty list, because each method catches the resulting exception.
     */
    private OorthDatabase databaseHelper;
    private Context context;


    /**
     * Table name used by the create, drop, select, insert and delete statements. It differs from
     * the personal feed table's name, which keeps the two caches' rows apart even though their
     * columns are identical.
     */
    private String tableName = "home_datafeed_komunitas";

    /**
     * These hold the last string built by getCreateTableSql and getDropTableSql. Each call
     * rebuilds them, so the empty starting values are never returned.
     */
    private String createSql = "";
    private String dropSql = "";

    /**
     * Column names serve both as ContentValues keys in saveAll and as column definitions in
     * getCreateTableSql. getAll reads by position rather than by these names, so reordering or
     * inserting a column also means changing its indexes.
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
     * Columns with the re prefix hold the fields of the post being reposted, taken from the Post
     * rePost getters. getAll reads them at indexes 36 to 52.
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
     * Leaves databaseHelper null; use the Context constructor for any database work.
     */
    public HomeFeedTable() {
    }


    /**
     * Replaces the cached rows with dataList: clear runs first, then each post becomes one row. A
     * null list throws after clear has already run, so the table is left empty and the outer catch
     * hides the error.
     */
    public void saveAll(ArrayList<Post> dataList){
        try {
            // The database is opened before clear, and every insert below reuses this handle. If
            // opening fails, the outer catch is reached before clear runs, so the old rows stay in
            // place.
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // The boolean result of clear is ignored, so the inserts below run whether or not the
            // old rows were removed.
            clear();
            for (Post data : dataList) {
                try {

                    // A fresh ContentValues per post keeps values from one post out of the next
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
                    // Booleans go into INTEGER columns, where SQLite stores them as 1 or 0. getAll
                    // turns them back into booleans by comparing with 1.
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
                    // Because id is INTEGER PRIMARY KEY, two posts in dataList with the same id
                    // cannot both be stored. Any exception from this insert is swallowed by the
                    // inner catch, and only that post is skipped.
                    databaseHelper.insert(db, tableName, values);
                } catch (Exception err2) {
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Empties this table and reports the outcome. It returns true when the select and delete calls
     * finish without an exception, and false on any exception, a null helper included.
     */
    public boolean clear() {

        try {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            String SQL = "SELECT * FROM " + tableName;
            // The select's result is closed right away. An exception here jumps to the catch
            // before the delete runs, so clear returns false with the rows untouched.
            databaseHelper.query(db, SQL, new String[0]).close();
            // An empty where clause and no arguments are passed to the helper's delete, so no row
            // condition is given.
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
     * Loads every cached row as a Post. An exception during the query or the mapping is printed
     * and ends the loop, so the list then holds only the rows mapped before the failure. The
     * returned list is never null: it is empty when the table is empty, missing or unreachable.
     */
    public ArrayList<Post> getAll() {
        ArrayList<Post> dataList = new ArrayList<>();
        Cursor cursor = null;
        try {

            // Rows are sorted in SQL by createAt descending. For example, rows with createAt 300,
            // 100 and 200 come back as 300, 200, 100.
            String SQL = "SELECT * FROM " + tableName + " ORDER BY "+createAtColumn+" DESC";
            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            // The cursor is opened directly on the database and is closed in the finally block
            // whether mapping succeeds or fails.
            cursor = db.rawQuery(SQL, new String[0]);

            // moveToFirst is false for an empty result, which skips the loop and returns the empty
            // list.
            if (cursor.moveToFirst()) {
                do {
                    Post data = new Post();

                    // Indexes follow the column order of getCreateTableSql because SELECT *
                    // returns columns in table order: 0 is id, 1 is rePostId, and so on up to 52.
                    // Adding a column anywhere but the end shifts every later index.
                    data.setId(cursor.getInt(0));
                    data.setRePostId(cursor.getLong(1));
                    data.setGroupId(cursor.getLong(2));
                    data.setFromUserId(cursor.getLong(3));
                    data.setAccessMode(cursor.getInt(4));
                    data.setFromUserVerify(cursor.getInt(5));
                    data.setFromUserUsername(cursor.getString(6));
                    data.setFromUserFullname(cursor.getString(7));
                    data.setFromUserPhotoUrl(cursor.getString(8));
                    data.setPost(cursor.getString(9));
                    data.setImgUrl(cursor.getString(10));
                    data.setArea(cursor.getString(11));
                    data.setCountry(cursor.getString(12));
                    data.setCity(cursor.getString(13));
                    data.setAllowComments(cursor.getInt(14));
                    data.setGroupAllowComments(cursor.getInt(15));
                    data.setGroupAuthor(cursor.getLong(16));
                    data.setCommentsCount(cursor.getInt(17));
                    data.setLikesCount(cursor.getInt(18));
                    data.setRePostsCount(cursor.getInt(19));
                    // myLike and myRepost were stored as 1 or 0; any value other than 1 reads as
                    // false.
                    data.setMyLike(cursor.getInt(20) == 1);
                    data.setMyRePost(cursor.getInt(21) == 1);
                    data.setLat(cursor.getDouble(22));
                    data.setLng(cursor.getDouble(23));
                    data.setCreateAt(cursor.getInt(24));
                    data.setDate(cursor.getString(25));
                    data.setTimeAgo(cursor.getString(26));
                    data.setYouTubeVideoImg(cursor.getString(27));
                    data.setYouTubeVideoCode(cursor.getString(28));
                    data.setYouTubeVideoUrl(cursor.getString(29));
                    data.setUrlPreviewTitle(cursor.getString(30));
                    data.setUrlPreviewImage(cursor.getString(31));
                    data.setUrlPreviewLink(cursor.getString(32));
                    data.setUrlPreviewDescription(cursor.getString(33));
                    data.setVideoUrl(cursor.getString(34));
                    data.setPreviewVideoImgUrl(cursor.getString(35));

                    // Indexes 36 to 52 map the re columns back onto the Post rePost setters, in
                    // the same order saveAll wrote them.
                    data.setRePostFromUserId(cursor.getLong(36));
                    data.setRePostFromUserFullname(cursor.getString(37));
                    data.setRePostFromUserUsername(cursor.getString(38));
                    data.setRePostFromUserPhotoUrl(cursor.getString(39));
                    data.setRePostPost(cursor.getString(40));
                    data.setRePostImgUrl(cursor.getString(41));
                    data.setRePostTimeAgo(cursor.getString(42));
                    data.setRePostFromUserVerify(cursor.getInt(43));
                    data.setRePostRemoveAt(cursor.getInt(44));

                    data.setRePostVideoUrl(cursor.getString(45));
                    data.setRePostYouTubeVideoImg(cursor.getString(46));
                    data.setRePostYouTubeVideoCode(cursor.getString(47));
                    data.setRePostYouTubeVideoUrl(cursor.getString(48));
                    data.setRePostUrlPreviewTitle(cursor.getString(49));
                    data.setRePostUrlPreviewImage(cursor.getString(50));
                    data.setRePostUrlPreviewLink(cursor.getString(51));
                    data.setRePostUrlPreviewDescription(cursor.getString(52));

                    dataList.add(data);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor is still null if opening the database or running the query failed, so this
            // check keeps the finally block from throwing.
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Builds the table definition with 53 columns, id as INTEGER PRIMARY KEY. Because of IF NOT
     * EXISTS, an existing table with an older layout is left unchanged by this statement;
     * getDropTableSql gives the statement that removes it first.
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
     * Builds the statement that removes the table with all its cached rows. IF EXISTS lets it run
     * even when the table was never created.
     */
    public String getDropTableSql() {
        dropSql = "DROP TABLE IF EXISTS " + tableName;
        return dropSql;
    }

    /**
     * Gets the shared helper from OorthDatabase.getInstance. This is the constructor to use before
     * calling any database method.
     */
    public HomeFeedTable(Context context) {
        this.context = context;
        databaseHelper = OorthDatabase.getInstance(context);
    }
}
