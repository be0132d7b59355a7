/*
 * Caches the popular feed as flat rows in home_datafeed_populer, one row per Post, with 53 columns
 * for the post, its author, counts, flags, location, media and link previews, plus a second set
 * for the item it reposts. insertPosts empties the table through clearTable and then writes each
 * Post using column names, while getPosts walks every row and fills a new Post using column
 * indexes. The CREATE statement therefore fixes the read order: index 0 is id and index 52 is
 * reUrlPreviewDescription. The data methods need the Context constructor, because they reach
 * SQLite through dbHelper.
 */
package mirivik.fintech.oorth.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import mirivik.fintech.oorth.model.Post;

public class PopularFeedTable {
    private Context context;
    private OorthDatabase dbHelper;
    private String tableName = "home_datafeed_populer";
    private String createTableSql = "";
    private String dropTableSql = "";

    /**
     * Adding a column here means adding its put in insertPosts and a read in getPosts at the same
     * position; inserting one right after id would move rePostId from index 1 to 2 and shift every
     * later read with it.
     */
    public String getCreateTableSql() {
        createTableSql = "CREATE TABLE IF NOT EXISTS "+tableName+"("
                +idColumn+" INTEGER PRIMARY KEY,"
                +rePostIdColumn+" INTEGER,"
                +groupIdColumn+" INTEGER,"
                +fromUserIdColumn+" INTEGER,"
                +accessModeColumn+" INTEGER,"
                +fromUserVerifyColumn+" INTEGER,"
                +fromUserUsernameColumn+" TEXT,"
                +fromUserFullnameColumn+" TEXT,"
                +fromUserPhotoColumn+" TEXT,"
                +postColumn+" TEXT,"
                +imgUrlColumn+" TEXT,"
                +areaColumn+" TEXT,"
                +countryColumn+" TEXT,"
                +cityColumn+" TEXT,"
                +allowCommentsColumn+" INTEGER,"
                +groupAllowCommentsColumn+" INTEGER,"
                +groupAuthorColumn+" INTEGER,"
                +commentsCountColumn+" INTEGER,"
                +likesCountColumn+" INTEGER,"
                +repostsCountColumn+" INTEGER,"
                +myLikeColumn+" INTEGER,"
                +myRepostColumn+" INTEGER,"
                +latColumn+" REAL,"
                +lngColumn+" REAL,"
                +createAtColumn+" INTEGER,"
                +dateColumn+" TEXT,"
                +timeAgoColumn+" TEXT,"
                +youtubeVideoImgColumn+" TEXT,"
                +youtubeVideoCodeColumn+" TEXT,"
                +youtubeVideoUrlColumn+" TEXT,"
                +urlPreviewTitleColumn+" TEXT,"
                +urlPreviewImageColumn+" TEXT,"
                +urlPreviewLinkColumn+" TEXT,"
                +urlPreviewDescriptionColumn+" TEXT,"
                +videoUrlColumn+" TEXT,"
                +previewVideoImgUrlColumn+" TEXT,"
                +reFromUserIdColumn+" INTEGER,"
                +reFromUserFullnameColumn+" TEXT,"
                +reFromUserUsernameColumn+" TEXT,"
                +reFromUserPhotoColumn+" TEXT,"
                +rePostColumn+" TEXT,"
                +reImgUrlColumn+" TEXT,"
                +reTimeAgoColumn+" TEXT,"
                +reFromUserVerifyColumn+" INTEGER,"
                +reRemoveAtColumn+" INTEGER,"
                +reVideoUrlColumn+" TEXT,"
                +reYoutubeVideoImgColumn+" TEXT,"
                +reYoutubeVideoCodeColumn+" TEXT,"
                +reYoutubeVideoUrlColumn+" TEXT,"
                +reUrlPreviewTitleColumn+" TEXT,"
                +reUrlPreviewImageColumn+" TEXT,"
                +reUrlPreviewLinkColumn+" TEXT,"
                +reUrlPreviewDescriptionColumn+" TEXT"
                +")" ;

        return createTableSql;
    }

    public String getDropTableSql() {
        dropTableSql = "DROP TABLE IF EXISTS "+ tableName;
        return dropTableSql;
    }

    /**
     * These strings are the SQL column names used both in CREATE and as ContentValues keys; the
     * read side uses positions instead, so renaming one changes the schema but not getPosts.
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
     * From here on the columns store the reposted item's author and content in the same row as the
     * post, not in a table of their own.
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
     * Without a Context, dbHelper stays null: insertPosts does nothing, clearTable returns false
     * and getPosts returns an empty list, each because its try catches the NullPointerException.
     */
    public PopularFeedTable() {}

    public PopularFeedTable(Context c) {
        this.context = c;
        dbHelper = OorthDatabase.getInstance(c);
    }

    public void insertPosts(ArrayList<Post> posts) {
        // If opening the database throws, the outer catch swallows it and the cached rows stay
        // untouched, with no signal to the caller.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Replace the cached rows with the given list.
            clearTable();
            // clearTable's boolean is not checked; if clearing fails, these inserts land on top of
            // the old rows.
            for (Post post : posts) {
                // Each post is inserted inside its own try, so one post that throws is skipped and
                // the rest are still written.
                try {
                    ContentValues values = new ContentValues();
                    // The post id fills the INTEGER PRIMARY KEY, so no two cached rows can share
                    // an id.
                    values.put(idColumn, post.getId());
                    values.put(rePostIdColumn,post.getRePostId());
                    values.put(groupIdColumn,post.getGroupId());
                    values.put(fromUserIdColumn,post.getFromUserId());
                    // accessMode and the verify value go to INTEGER columns and are read back with
                    // getInt(4) and getInt(5).
                    values.put(accessModeColumn,post.getAccessMode());
                    values.put(fromUserVerifyColumn,post.getFromUserVerify());
                    values.put(fromUserUsernameColumn,post.getFromUserUsername());
                    values.put(fromUserFullnameColumn,post.getFromUserFullname());
                    values.put(fromUserPhotoColumn,post.getFromUserPhotoUrl());
                    values.put(postColumn,post.getPost());
                    values.put(imgUrlColumn,post.getImgUrl());
                    values.put(areaColumn,post.getArea());
                    values.put(countryColumn,post.getCountry());
                    values.put(cityColumn,post.getCity());
                    values.put(allowCommentsColumn,post.getAllowComments());
                    values.put(groupAllowCommentsColumn,post.getGroupAllowComments());
                    values.put(groupAuthorColumn,post.getGroupAuthor());
                    values.put(commentsCountColumn,post.getCommentsCount());
                    values.put(likesCountColumn,post.getLikesCount());
                    values.put(repostsCountColumn,post.getRePostsCount());
                    // The two flags are boolean values put into INTEGER columns; getPosts rebuilds
                    // them by comparing the stored integer with 1.
                    values.put(myLikeColumn,post.isMyLike());
                    values.put(myRepostColumn,post.isMyRePost());
                    // Coordinates go to REAL columns so they keep their fraction, and come back
                    // through getDouble(22) and getDouble(23).
                    values.put(latColumn,post.getLat());
                    values.put(lngColumn,post.getLng());
                    values.put(createAtColumn,post.getCreateAt());
                    values.put(dateColumn,post.getDate());
                    values.put(timeAgoColumn,post.getTimeAgo());
                    values.put(youtubeVideoImgColumn,post.getYouTubeVideoImg());
                    values.put(youtubeVideoCodeColumn,post.getYouTubeVideoCode());
                    values.put(youtubeVideoUrlColumn,post.getYouTubeVideoUrl());
                    values.put(urlPreviewTitleColumn,post.getUrlPreviewTitle());
                    values.put(urlPreviewImageColumn,post.getUrlPreviewImage());
                    values.put(urlPreviewLinkColumn,post.getUrlPreviewLink());
                    values.put(urlPreviewDescriptionColumn,post.getUrlPreviewDescription());
                    values.put(videoUrlColumn,post.getVideoUrl());
                    values.put(previewVideoImgUrlColumn,post.getPreviewVideoImgUrl());
                    // The repost columns are written for every post, with no check on rePostId; a
                    // null string from a getter is stored as SQL NULL.
                    values.put(reFromUserIdColumn,post.getRePostFromUserId());
                    values.put(reFromUserFullnameColumn,post.getRePostFromUserFullname());
                    values.put(reFromUserUsernameColumn,post.getRePostFromUserUsername());
                    values.put(reFromUserPhotoColumn,post.getRePostFromUserPhotoUrl());
                    values.put(rePostColumn,post.getRePostPost());
                    values.put(reImgUrlColumn,post.getRePostImgUrl());
                    values.put(reTimeAgoColumn,post.getRePostTimeAgo());
                    values.put(reFromUserVerifyColumn,post.getRePostFromUserVerify());
                    values.put(reRemoveAtColumn,post.getRePostRemoveAt());
                    values.put(reVideoUrlColumn,post.getRePostVideoUrl());
                    values.put(reYoutubeVideoImgColumn,post.getRePostYouTubeVideoImg());
                    values.put(reYoutubeVideoCodeColumn,post.getRePostYouTubeVideoCode());
                    values.put(reYoutubeVideoUrlColumn,post.getRePostYouTubeVideoUrl());
                    values.put(reUrlPreviewTitleColumn,post.getRePostUrlPreviewTitle());
                    values.put(reUrlPreviewImageColumn,post.getRePostUrlPreviewImage());
                    values.put(reUrlPreviewLinkColumn,post.getRePostUrlPreviewLink());
                    values.put(reUrlPreviewDescriptionColumn,post.getRePostUrlPreviewDescription());
                    // Every insert reuses the db handle opened at the top of the method.
                    dbHelper.insert(db, tableName, values);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean clearTable() {
        boolean ret = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // A full SELECT runs and is closed before the delete; if either call throws, the
            // method returns false and the table may still hold rows.
            dbHelper.query(db, "SELECT * FROM "+this.tableName, new String[0]).close();
            dbHelper.delete(db, tableName, "", new String[0]);
            ret = true;
        } catch (Exception e) {
            String err = e.getMessage();
            ret = false;
        }
        return ret;
    }

    public ArrayList<Post> getPosts() {
        ArrayList<Post> itemArrayList = new ArrayList<>();
        try {
            String selectQuery  = "SELECT * FROM "+tableName;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // rawQuery sits outside the inner try, so if it throws there is no cursor to close and
            // the outer catch returns the empty list; after that, the inner finally closes the
            // cursor whatever happens while reading.
            Cursor cursor       = db.rawQuery(selectQuery, new String[]{});
            try {
            // moveToFirst is false for an empty table, which yields an empty list rather than
            // null.
            if (cursor.moveToFirst()) {
                do {
                    Post p = new Post();
                    // Indexes follow the CREATE order. id and createAt are read as int, rePostId,
                    // groupId, fromUserId, groupAuthor and reFromUserId as long, the other counts,
                    // modes and flags as int, coordinates as double, and every other column as a
                    // string.
                    p.setId(cursor.getInt(0));
                    p.setRePostId(cursor.getLong(1));
                    p.setGroupId(cursor.getLong(2));
                    p.setFromUserId(cursor.getLong(3));
                    p.setAccessMode(cursor.getInt(4));
                    p.setFromUserVerify(cursor.getInt(5));
                    p.setFromUserUsername(cursor.getString(6));
                    p.setFromUserFullname(cursor.getString(7));
                    p.setFromUserPhotoUrl(cursor.getString(8));
                    p.setPost(cursor.getString(9));
                    p.setImgUrl(cursor.getString(10));
                    p.setArea(cursor.getString(11));
                    p.setCountry(cursor.getString(12));
                    p.setCity(cursor.getString(13));
                    p.setAllowComments(cursor.getInt(14));
                    p.setGroupAllowComments(cursor.getInt(15));
                    p.setGroupAuthor(cursor.getLong(16));
                    p.setCommentsCount(cursor.getInt(17));
                    p.setLikesCount(cursor.getInt(18));
                    p.setRePostsCount(cursor.getInt(19));
                    // A stored 1 gives true and any other integer gives false, so a flag that
                    // insertPosts wrote as true comes back true.
                    p.setMyLike(cursor.getInt(20)==1);
                    p.setMyRePost(cursor.getInt(21)==1);
                    p.setLat(cursor.getDouble(22));
                    p.setLng(cursor.getDouble(23));
                    p.setCreateAt(cursor.getInt(24));
                    p.setDate(cursor.getString(25));
                    p.setTimeAgo(cursor.getString(26));
                    p.setYouTubeVideoImg(cursor.getString(27));
                    p.setYouTubeVideoCode(cursor.getString(28));
                    p.setYouTubeVideoUrl(cursor.getString(29));
                    p.setUrlPreviewTitle(cursor.getString(30));
                    p.setUrlPreviewImage(cursor.getString(31));
                    p.setUrlPreviewLink(cursor.getString(32));
                    p.setUrlPreviewDescription(cursor.getString(33));
                    p.setVideoUrl(cursor.getString(34));
                    p.setPreviewVideoImgUrl(cursor.getString(35));
                    // The repost block starts here at index 36 with the repost author's id and
                    // runs to index 52.
                    p.setRePostFromUserId(cursor.getLong(36));
                    p.setRePostFromUserFullname(cursor.getString(37));
                    p.setRePostFromUserUsername(cursor.getString(38));
                    p.setRePostFromUserPhotoUrl(cursor.getString(39));
                    p.setRePostPost(cursor.getString(40));
                    p.setRePostImgUrl(cursor.getString(41));
                    p.setRePostTimeAgo(cursor.getString(42));
                    p.setRePostFromUserVerify(cursor.getInt(43));
                    p.setRePostRemoveAt(cursor.getInt(44));
                    p.setRePostVideoUrl(cursor.getString(45));
                    p.setRePostYouTubeVideoImg(cursor.getString(46));
                    p.setRePostYouTubeVideoCode(cursor.getString(47));
                    p.setRePostYouTubeVideoUrl(cursor.getString(48));
                    p.setRePostUrlPreviewTitle(cursor.getString(49));
                    p.setRePostUrlPreviewImage(cursor.getString(50));
                    p.setRePostUrlPreviewLink(cursor.getString(51));
                    p.setRePostUrlPreviewDescription(cursor.getString(52));
                    // A Post is added only after all 53 columns are read, so a row that throws is
                    // left out and ends the loop, while the earlier rows stay in the returned
                    // list.
                    itemArrayList.add(p);
                } while (cursor.moveToNext());
            }
            } finally {
                cursor.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return itemArrayList;
    }
}
