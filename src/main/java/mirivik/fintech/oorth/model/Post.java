/*
 * Holds one post, together with the post it reposts, and is filled in one of three ways: the
 * no-arg constructor plus setters, the JSON constructor from a server row, or the Parcel
 * constructor from what writeToParcel wrote. The JSON constructor reads only when the row's error
 * flag is false. It requires a core set of keys, copies the rest only when present, and derives
 * title, eventId, sellId and price along the way. writeToParcel and the Parcel constructor walk
 * one fixed sequence of fields, so the two must change together. Every getter returns its field as
 * stored, except isMyLike, which turns null into false.
 */
package mirivik.fintech.oorth.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONObject;
import mirivik.fintech.oorth.feature.Refreshable;

public class Post extends Application implements Refreshable, Parcelable {

    /**
     * id and fromUserId are required keys of every parsed row; groupId is copied only when the row
     * has it and otherwise stays 0.
     */
    private long id;
    private long fromUserId;
    private long groupId;
    private long ownerId;
    private long parentId;

    private int typeCode;
    private int likesCount;
    private int commentsCount;
    private int urgent;
    private int category;

    private int statusCode;
    private int visibility;
    private int accessLevel;
    private int priority;
    private int position;

    /**
     * Unlike the blank-initialised strings further down, these start as null. writeString and
     * readString carry a null across the parcel as null, so getters such as getTitle, getPost or
     * getLink can return null on a post that was never parsed or whose parse stopped early.
     */
    private String fromGroupFullname;
    private String post;
    private String imgUrl;
    private String description;
    private String dateStart;
    private String photoUrl;
    private String senderName;
    private String ownerName;

    private String link;
    private String linkUrl;
    private String linkText;
    private String tags;
    private String tagLine;
    private String location;
    private String address;
    private String phone;
    private String email;
    private String website;
    private long createdAt;
    private String updatedAt;
    private String subtitle;
    private String footer;
    private String extraInfo;

    private String mediaUrl;
    private String mediaType;
    private String thumbnail;
    private String title;
    private String sourceType;
    private String sourceName;
    private String sourceUrl;
    private String sourceId;
    private String sourceLabel;
    private String caption;
    private String authorName;
    private String authorRole;
    private String authorPhoto;
    private String region;
    private String summary;
    private String subtype;
    private String note;
    private String label;
    private String badge;

    /**
     * Boxed values written with writeValue, which records the type beside the value. Field
     * initialisers run top to bottom, so adjustedScore copies rawScore's 0.0; rawScore has to stay
     * declared first for that initialiser to compile.
     */
    private Double rawScore = 0.0;
    private Double adjustedScore = rawScore;

    private int score;
    private int rating;
    private int revision = 0;

    /**
     * Boxed, so each can be null, as both are after the no-arg constructor. isMyLike reports a
     * null myLike as false, and writeValue with readValue keeps null as null across the parcel
     * instead of turning it into false.
     */
    private Boolean myLike;
    private Boolean pinned;

    /**
     * The author, place, counters, media and link preview of a feed post, and the same for the
     * post it reposts; the feed caches keep these columns.
     */
    private long rePostPrice, groupAdmin1Id, groupAdmin2Id, rePostId, groupAuthor, rePostFromUserId, rePostRemoveAt;
    /**
     * accessMode, allowComments and groupAllowComments come from row keys of the same names, and
     * rePostFromUserVerify from fromRePostUserVerify; each keeps 0 when its key is absent.
     */
    private int accessMode, fromUserVerify, allowComments, groupAllowComments, rePostsCount, rePostFromUserVerify;
    /**
     * Default 0.0, so a post whose row has no lat or lng holds the point 0, 0.
     */
    private double lat, lng;
    private boolean myRePost;

    /**
     * What the feed, post and marketplace screens show besides the cached columns.
     */
    private int sex, postType, rePostPrivacy, rePostType, weight, viewType;
    /**
     * The repost's coordinates, from reLat and reLng, default to 0.0 in the same way.
     */
    private double rePostLat, rePostLng;
    private boolean isPrivate, shareDisabled;
    /**
     * These strings start as "" instead of null, so a getter returns an empty string when the row
     * lacked the key. The parcel writes and reads them in exactly this declaration order, followed
     * by the next line's.
     */
    private String price = "", bgImgUrl = "", eventId = "", eventTitle = "", eventDate = "", eventDescription = "", eventImgUrl = "", imagesJson = "", sellId = "", rePostArea = "", rePostCity = "", rePostCountry = "", rePostBgImgUrl = "", rePostDate = "", rePostDescription = "", rePostPreviewVideoImgUrl = "", rePostSlug = "", slug = "";
    private String fromUserUsername = "", fromUserFullname = "", fromUserPhotoUrl = "", area = "", country = "", city = "", date = "", timeAgo = "", youTubeVideoImg = "", youTubeVideoCode = "", youTubeVideoUrl = "", urlPreviewTitle = "", urlPreviewImage = "", urlPreviewLink = "", urlPreviewDescription = "", videoUrl = "", previewVideoImgUrl = "", rePostFromUserFullname = "", rePostFromUserUsername = "", rePostFromUserPhotoUrl = "", rePostPost = "", rePostImgUrl = "", rePostTimeAgo = "", rePostVideoUrl = "", rePostYouTubeVideoImg = "", rePostYouTubeVideoCode = "", rePostYouTubeVideoUrl = "", rePostUrlPreviewTitle = "", rePostUrlPreviewImage = "", rePostUrlPreviewLink = "", rePostUrlPreviewDescription = "";

    public String getTitle() {
        return title;
    }

    public String getDateStart() {
        return dateStart;
    }

    public String getDescription() {
        return description;
    }

    public String getFromGroupFullname() {
        return fromGroupFullname;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public long getGroupId() {
        return groupId;
    }

    public long getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getPost() {
        return post;
    }

    public String getLabel() {
        return label;
    }

    public int getUrgent() {
        return urgent;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }

    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFromGroupFullname(String fromGroupFullname) {
        this.fromGroupFullname = fromGroupFullname;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setMyLike(Boolean myLike) {
        this.myLike = myLike;
    }

    public void setPost(String post) {
        this.post = post;
    }

    /**
     * Android rebuilds a Post through the Parcel constructor; newArray returns an array of the
     * requested size whose slots are still null.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    /**
     * An empty post: the first block of strings is null, the blank-initialised ones are "",
     * numbers are 0, rawScore and adjustedScore are 0.0, and myLike and pinned are null; setters
     * then fill it in.
     */
    public Post() {
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Writes each field in one fixed sequence that the Parcel constructor reads back value by
     * value. A Parcel stores no field names, so a new field needs a write here and a read there at
     * the same position and with the same type; otherwise every later value lands in the wrong
     * field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {

            // The sequence opens with five longs and eight ints. ownerId is written before groupId
            // here, not in declaration order, and the reader follows the same order.
            dest.writeLong(id);
            dest.writeLong(fromUserId);
            dest.writeLong(ownerId);
            dest.writeLong(groupId);
            dest.writeLong(parentId);
            dest.writeInt(typeCode);
            dest.writeInt(likesCount);
            dest.writeInt(commentsCount);
            dest.writeInt(statusCode);
            dest.writeInt(visibility);
            dest.writeInt(accessLevel);
            dest.writeInt(priority);
            dest.writeInt(position);
            dest.writeString(summary);
            dest.writeString(title);
            dest.writeString(post);
            dest.writeString(imgUrl);
            dest.writeString(photoUrl);
            dest.writeString(location);
            dest.writeString(tags);
            dest.writeString(link);
            dest.writeString(sourceName);
            dest.writeString(sourceUrl);
            dest.writeString(sourceType);
            dest.writeString(sourceLabel);
            dest.writeString(sourceId);
            // writeValue tags each value with its type, so a null Double or Boolean comes back as
            // null.
            dest.writeValue(rawScore);
            dest.writeValue(adjustedScore);
            dest.writeValue(myLike);
            dest.writeValue(pinned);
            dest.writeString(subtitle);
            dest.writeString(footer);
            dest.writeString(authorName);
            dest.writeString(authorPhoto);
            dest.writeString(authorRole);
            dest.writeString(thumbnail);
            dest.writeString(mediaUrl);
            dest.writeString(mediaType);
            dest.writeString(extraInfo);
            dest.writeString(linkText);
            dest.writeString(linkUrl);
            dest.writeString(badge);
            dest.writeString(tagLine);
            dest.writeInt(score);
            dest.writeInt(rating);
            dest.writeLong(createdAt);
            dest.writeString(updatedAt);
            dest.writeString(address);
            dest.writeString(phone);
            dest.writeString(email);
            dest.writeString(website);
            dest.writeString(region);
            dest.writeString(caption);
            dest.writeString(senderName);
            dest.writeInt(revision);
            dest.writeString(ownerName);
            dest.writeString(description);
            dest.writeString(dateStart);
            dest.writeString(subtype);
            // category and urgent are written here among the later fields, not beside the other
            // ints at the start; the Parcel constructor reads them at this same point.
            dest.writeInt(category);
            dest.writeInt(urgent);
            dest.writeString(label);
            dest.writeString(note);
            // The repost and community block: seven longs, six ints, lat and lng as doubles, and
            // myRePost, all in the order of the grouped declarations.
            dest.writeLong(rePostPrice);
            dest.writeLong(groupAdmin1Id);
            dest.writeLong(groupAdmin2Id);
            dest.writeLong(rePostId);
            dest.writeLong(groupAuthor);
            dest.writeLong(rePostFromUserId);
            dest.writeLong(rePostRemoveAt);
            dest.writeInt(accessMode);
            dest.writeInt(fromUserVerify);
            dest.writeInt(allowComments);
            dest.writeInt(groupAllowComments);
            dest.writeInt(rePostsCount);
            dest.writeInt(rePostFromUserVerify);
            dest.writeDouble(lat);
            dest.writeDouble(lng);
            // Booleans go out as ints, 1 for true and 0 for false; the reader turns any nonzero
            // int back into true.
            dest.writeInt(myRePost ? 1 : 0);
            // Then the second grouped declaration: six ints from sex to viewType, the two repost
            // doubles, and isPrivate and shareDisabled as ints.
            dest.writeInt(sex);
            dest.writeInt(postType);
            dest.writeInt(rePostPrivacy);
            dest.writeInt(rePostType);
            dest.writeInt(weight);
            dest.writeInt(viewType);
            dest.writeDouble(rePostLat);
            dest.writeDouble(rePostLng);
            dest.writeInt(isPrivate ? 1 : 0);
            dest.writeInt(shareDisabled ? 1 : 0);
            // From here to the end come strings in the order of the two blank-initialised
            // declaration lines, field for field.
            dest.writeString(price);
            dest.writeString(bgImgUrl);
            dest.writeString(eventId);
            dest.writeString(eventTitle);
            dest.writeString(eventDate);
            dest.writeString(eventDescription);
            dest.writeString(eventImgUrl);
            dest.writeString(imagesJson);
            dest.writeString(sellId);
            dest.writeString(rePostArea);
            dest.writeString(rePostCity);
            dest.writeString(rePostCountry);
            dest.writeString(rePostBgImgUrl);
            dest.writeString(rePostDate);
            dest.writeString(rePostDescription);
            dest.writeString(rePostPreviewVideoImgUrl);
            dest.writeString(rePostSlug);
            dest.writeString(slug);
            dest.writeString(fromUserUsername);
            dest.writeString(fromUserFullname);
            dest.writeString(fromUserPhotoUrl);
            dest.writeString(area);
            dest.writeString(country);
            dest.writeString(city);
            dest.writeString(date);
            dest.writeString(timeAgo);
            dest.writeString(youTubeVideoImg);
            dest.writeString(youTubeVideoCode);
            dest.writeString(youTubeVideoUrl);
            dest.writeString(urlPreviewTitle);
            dest.writeString(urlPreviewImage);
            dest.writeString(urlPreviewLink);
            dest.writeString(urlPreviewDescription);
            dest.writeString(videoUrl);
            dest.writeString(previewVideoImgUrl);
            dest.writeString(rePostFromUserFullname);
            dest.writeString(rePostFromUserUsername);
            dest.writeString(rePostFromUserPhotoUrl);
            dest.writeString(rePostPost);
            dest.writeString(rePostImgUrl);
            dest.writeString(rePostTimeAgo);
            dest.writeString(rePostVideoUrl);
            dest.writeString(rePostYouTubeVideoImg);
            dest.writeString(rePostYouTubeVideoCode);
            dest.writeString(rePostYouTubeVideoUrl);
            dest.writeString(rePostUrlPreviewTitle);
            dest.writeString(rePostUrlPreviewImage);
            dest.writeString(rePostUrlPreviewLink);
            dest.writeString(rePostUrlPreviewDescription);
        } catch (Exception exception) {
            exception.printStackTrace();

        }

    }

    public void setUrgent(int urgent) {
        this.urgent = urgent;
    }

    /**
     * Reads a server row. Nothing is set unless error is false; a row without an error key throws
     * inside the try, and the post keeps its no-arg defaults. The keys read with get calls must be
     * present: id, fromUserId, post, imgUrl, likesCount, commentsCount, myLike, description,
     * dateStart, category and urgent. A missing one throws and ends the parse at that point,
     * keeping only the fields set before it. Every other key is guarded by has.
     */
    public Post(JSONObject object) {
        try {
            // With error true, nothing below runs and the post stays as the no-arg constructor
            // leaves it.
            if (!object.getBoolean("error")) {
                setId(object.getLong("id"));
                setFromUserId(object.getLong("fromUserId"));

                // fromGroupFullname keeps null and groupId keeps 0 when their keys are absent.
                if (object.has("fromGroupFullname"))
                    setFromGroupFullname(object.getString("fromGroupFullname"));

                if (object.has("groupId"))
                    setGroupId(object.getLong("groupId"));

                // The event, sale (the post's own id when it is for sale) and officers the waiting-post
                // screens parse as numbers ("0" / "-1" when none), and whether the viewer reposted it.
                eventId = object.has("parentEventId") ? object.getString("parentEventId") : "0";
                // Example: id 55 with harga "25000" gives sellId "55", while harga "-1" or no
                // harga gives "-1".
                sellId = object.has("harga") && !"-1".equals(object.getString("harga")) ? String.valueOf(object.getLong("id")) : "-1";
                // groupAdmin1Id and groupAdmin2Id stay 0 when the keys are absent; myRePost stays
                // false.
                if (object.has("admin1")) groupAdmin1Id = object.getLong("admin1");
                if (object.has("admin2")) groupAdmin2Id = object.getLong("admin2");
                if (object.has("myRePost")) setMyRePost(object.getBoolean("myRePost"));

                // post is required; title is copied from it right after, so the two match after a
                // parse, but a later setPost leaves title unchanged.
                setPost(object.getString("post"));
                // An event's name: the event rows (calendar_event.get, calendar.get) send it as "post".
                title = getPost();

                // imgUrl is required text: an empty string passes, but a missing key ends the
                // parse here.
                setImgUrl(object.getString("imgUrl"));

                // likesCount and commentsCount are required ints; getInt also accepts a number
                // sent as numeric text, such as "12".
                setLikesCount(object.getInt("likesCount"));

                setCommentsCount(object.getInt("commentsCount"));

                // Once the parse gets past this line, myLike holds true or false and is no longer
                // null.
                setMyLike(object.getBoolean("myLike"));

                setDescription(object.getString("description"));

                // dateStart, category and urgent are required too; a row without them ends the
                // parse here, and every optional field below keeps its default.
                setDateStart(object.getString("dateStart"));
                setCategory(object.getInt("category"));
                setUrgent(object.getInt("urgent"));

                // The author, community, repost, date and sale fields the detail screens read
                // (ViewItemFragment, MarketItemFragment, the note and article screens); each only
                // when the reply has it. A post not for sale keeps price "-1", as those screens
                // test it.
                if (object.has("fromUserFullname")) setFromUserFullname(object.getString("fromUserFullname"));
                if (object.has("fromUserUsername")) setFromUserUsername(object.getString("fromUserUsername"));
                if (object.has("fromUserPhotoUrl")) setFromUserPhotoUrl(object.getString("fromUserPhotoUrl"));
                // groupAuthor, allowComments and groupAllowComments stay 0 unless sent.
                if (object.has("groupAuthor")) setGroupAuthor(object.getLong("groupAuthor"));
                if (object.has("allowComments")) setAllowComments(object.getInt("allowComments"));
                if (object.has("groupAllowComments")) setGroupAllowComments(object.getInt("groupAllowComments"));
                // rePostId stays 0 when absent; each repost field below is copied by its own key,
                // whether or not rePostId was sent.
                if (object.has("rePostId")) setRePostId(object.getLong("rePostId"));
                // The photos, background, place and audience, and the reposted post, under the keys
                // ShareContent.fromJson reads.
                if (object.has("imgUrlJson")) imagesJson = object.getString("imgUrlJson");
                if (object.has("sourcePic")) bgImgUrl = object.getString("sourcePic");
                // area, city and country keep "" when absent, and lat, lng and accessMode keep 0.
                if (object.has("area")) setArea(object.getString("area"));
                if (object.has("city")) setCity(object.getString("city"));
                if (object.has("country")) setCountry(object.getString("country"));
                if (object.has("lat")) setLat(object.getDouble("lat"));
                if (object.has("lng")) setLng(object.getDouble("lng"));
                if (object.has("accessMode")) setAccessMode(object.getInt("accessMode"));
                if (object.has("rePostPost")) setRePostPost(object.getString("rePostPost"));
                if (object.has("rePostImgUrl")) setRePostImgUrl(object.getString("rePostImgUrl"));
                if (object.has("reSourcePic")) rePostBgImgUrl = object.getString("reSourcePic");
                // rePostFromUserId and rePostRemoveAt are read as longs and stay 0 when absent.
                if (object.has("rePostFromUserId")) setRePostFromUserId(object.getLong("rePostFromUserId"));
                if (object.has("rePostFromUserUsername")) setRePostFromUserUsername(object.getString("rePostFromUserUsername"));
                if (object.has("rePostFromUserFullname")) setRePostFromUserFullname(object.getString("rePostFromUserFullname"));
                if (object.has("rePostFromUserPhotoUrl")) setRePostFromUserPhotoUrl(object.getString("rePostFromUserPhotoUrl"));
                // The reposted author's verify value arrives under fromRePostUserVerify.
                if (object.has("fromRePostUserVerify")) setRePostFromUserVerify(object.getInt("fromRePostUserVerify"));
                if (object.has("rePostRemoveAt")) setRePostRemoveAt(object.getLong("rePostRemoveAt"));
                if (object.has("rePostTimeAgo")) setRePostTimeAgo(object.getString("rePostTimeAgo"));
                if (object.has("rePostDate")) rePostDate = object.getString("rePostDate");
                // Repost media keys use a short re prefix (reVideoUrl, repreviewVideoImgUrl, the
                // reYouTubeVideo and reUrlPreview keys), each copied into the matching rePost
                // field.
                if (object.has("reVideoUrl")) setRePostVideoUrl(object.getString("reVideoUrl"));
                if (object.has("repreviewVideoImgUrl")) rePostPreviewVideoImgUrl = object.getString("repreviewVideoImgUrl");
                if (object.has("reYouTubeVideoImg")) setRePostYouTubeVideoImg(object.getString("reYouTubeVideoImg"));
                if (object.has("reYouTubeVideoCode")) setRePostYouTubeVideoCode(object.getString("reYouTubeVideoCode"));
                if (object.has("reYouTubeVideoUrl")) setRePostYouTubeVideoUrl(object.getString("reYouTubeVideoUrl"));
                if (object.has("reUrlPreviewTitle")) setRePostUrlPreviewTitle(object.getString("reUrlPreviewTitle"));
                if (object.has("reUrlPreviewImage")) setRePostUrlPreviewImage(object.getString("reUrlPreviewImage"));
                if (object.has("reUrlPreviewLink")) setRePostUrlPreviewLink(object.getString("reUrlPreviewLink"));
                if (object.has("reUrlPreviewDescription")) setRePostUrlPreviewDescription(object.getString("reUrlPreviewDescription"));
                // reHarga is read as a long, while the post's own harga is kept as text in price.
                if (object.has("reHarga")) rePostPrice = object.getLong("reHarga");
                // reDeskripsiBarang fills rePostDescription; reCategory and reIs_private below
                // fill rePostType and rePostPrivacy.
                if (object.has("reDeskripsiBarang")) rePostDescription = object.getString("reDeskripsiBarang");
                if (object.has("reArea")) rePostArea = object.getString("reArea");
                if (object.has("reCity")) rePostCity = object.getString("reCity");
                if (object.has("reCountry")) rePostCountry = object.getString("reCountry");
                // reLat and reLng are read with getDouble and stay 0.0 when absent.
                if (object.has("reLat")) rePostLat = object.getDouble("reLat");
                if (object.has("reLng")) rePostLng = object.getDouble("reLng");
                if (object.has("reCategory")) rePostType = object.getInt("reCategory");
                if (object.has("reIs_private")) rePostPrivacy = object.getInt("reIs_private");
                if (object.has("reSlug")) rePostSlug = object.getString("reSlug");
                if (object.has("videoUrl")) setVideoUrl(object.getString("videoUrl"));
                if (object.has("previewVideoImgUrl")) setPreviewVideoImgUrl(object.getString("previewVideoImgUrl"));
                // fromUserSex fills sex, which getFromUserSex returns; 0 when absent.
                if (object.has("fromUserSex")) sex = object.getInt("fromUserSex");
                // The event the post belongs to, under the keys ShareContent reads.
                eventTitle = object.has("parentEventTitle") ? object.getString("parentEventTitle") : "";
                eventDate = object.has("parentEventDate") ? object.getString("parentEventDate") : "";
                eventDescription = object.has("parentEventDescription") ? object.getString("parentEventDescription") : "";
                eventImgUrl = object.has("parentEventImgUrl") ? object.getString("parentEventImgUrl") : "";
                // timeAgo, date and slug are copied only when present and otherwise keep "".
                if (object.has("timeAgo")) setTimeAgo(object.getString("timeAgo"));
                if (object.has("date")) setDate(object.getString("date"));
                if (object.has("slug")) slug = object.getString("slug");
                // price and sellId both depend on harga: harga "0" gives price "0" and sellId the
                // post id, and only the exact text "-1" or no key at all gives "-1" in both.
                price = object.has("harga") ? object.getString("harga") : "-1";

                StringBuilder sb = new StringBuilder();
                sb.append("Description : ");
                sb.append(object.getString("description"));

            }

        } catch (Throwable t) {
            try {
                String message = "Could not parse malformed JSON: \"" + object.toString() + "\"";
            } catch (Throwable object2) {
                object.toString();
                throw object2;
            }


        }


        object.toString();

    }

    public long getRePostId() {
        return rePostId;
    }

    public void setRePostId(long rePostId) {
        this.rePostId = rePostId;
    }

    public int getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(int accessMode) {
        this.accessMode = accessMode;
    }

    public int getFromUserVerify() {
        return fromUserVerify;
    }

    public void setFromUserVerify(int fromUserVerify) {
        this.fromUserVerify = fromUserVerify;
    }

    public String getFromUserUsername() {
        return fromUserUsername;
    }

    public void setFromUserUsername(String fromUserUsername) {
        this.fromUserUsername = fromUserUsername;
    }

    public String getFromUserFullname() {
        return fromUserFullname;
    }

    public void setFromUserFullname(String fromUserFullname) {
        this.fromUserFullname = fromUserFullname;
    }

    public String getFromUserPhotoUrl() {
        return fromUserPhotoUrl;
    }

    public void setFromUserPhotoUrl(String fromUserPhotoUrl) {
        this.fromUserPhotoUrl = fromUserPhotoUrl;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getAllowComments() {
        return allowComments;
    }

    public void setAllowComments(int allowComments) {
        this.allowComments = allowComments;
    }

    public int getGroupAllowComments() {
        return groupAllowComments;
    }

    public void setGroupAllowComments(int groupAllowComments) {
        this.groupAllowComments = groupAllowComments;
    }

    public long getGroupAuthor() {
        return groupAuthor;
    }

    public void setGroupAuthor(long groupAuthor) {
        this.groupAuthor = groupAuthor;
    }

    public int getRePostsCount() {
        return rePostsCount;
    }

    public void setRePostsCount(int rePostsCount) {
        this.rePostsCount = rePostsCount;
    }

    /**
     * False unless the row sent myRePost true or setMyRePost was called.
     */
    public boolean isMyRePost() {
        return myRePost;
    }

    public void setMyRePost(boolean myRePost) {
        this.myRePost = myRePost;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public String getYouTubeVideoImg() {
        return youTubeVideoImg;
    }

    public void setYouTubeVideoImg(String youTubeVideoImg) {
        this.youTubeVideoImg = youTubeVideoImg;
    }

    public String getYouTubeVideoCode() {
        return youTubeVideoCode;
    }

    public void setYouTubeVideoCode(String youTubeVideoCode) {
        this.youTubeVideoCode = youTubeVideoCode;
    }

    public String getYouTubeVideoUrl() {
        return youTubeVideoUrl;
    }

    public void setYouTubeVideoUrl(String youTubeVideoUrl) {
        this.youTubeVideoUrl = youTubeVideoUrl;
    }

    public String getUrlPreviewTitle() {
        return urlPreviewTitle;
    }

    public void setUrlPreviewTitle(String urlPreviewTitle) {
        this.urlPreviewTitle = urlPreviewTitle;
    }

    public String getUrlPreviewImage() {
        return urlPreviewImage;
    }

    public void setUrlPreviewImage(String urlPreviewImage) {
        this.urlPreviewImage = urlPreviewImage;
    }

    public String getUrlPreviewLink() {
        return urlPreviewLink;
    }

    public void setUrlPreviewLink(String urlPreviewLink) {
        this.urlPreviewLink = urlPreviewLink;
    }

    public String getUrlPreviewDescription() {
        return urlPreviewDescription;
    }

    public void setUrlPreviewDescription(String urlPreviewDescription) {
        this.urlPreviewDescription = urlPreviewDescription;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPreviewVideoImgUrl() {
        return previewVideoImgUrl;
    }

    public void setPreviewVideoImgUrl(String previewVideoImgUrl) {
        this.previewVideoImgUrl = previewVideoImgUrl;
    }

    public long getRePostFromUserId() {
        return rePostFromUserId;
    }

    public void setRePostFromUserId(long rePostFromUserId) {
        this.rePostFromUserId = rePostFromUserId;
    }

    public String getRePostFromUserFullname() {
        return rePostFromUserFullname;
    }

    public void setRePostFromUserFullname(String rePostFromUserFullname) {
        this.rePostFromUserFullname = rePostFromUserFullname;
    }

    public String getRePostFromUserUsername() {
        return rePostFromUserUsername;
    }

    public void setRePostFromUserUsername(String rePostFromUserUsername) {
        this.rePostFromUserUsername = rePostFromUserUsername;
    }

    public String getRePostFromUserPhotoUrl() {
        return rePostFromUserPhotoUrl;
    }

    public void setRePostFromUserPhotoUrl(String rePostFromUserPhotoUrl) {
        this.rePostFromUserPhotoUrl = rePostFromUserPhotoUrl;
    }

    public String getRePostPost() {
        return rePostPost;
    }

    public void setRePostPost(String rePostPost) {
        this.rePostPost = rePostPost;
    }

    public String getRePostImgUrl() {
        return rePostImgUrl;
    }

    public void setRePostImgUrl(String rePostImgUrl) {
        this.rePostImgUrl = rePostImgUrl;
    }

    public String getRePostTimeAgo() {
        return rePostTimeAgo;
    }

    public void setRePostTimeAgo(String rePostTimeAgo) {
        this.rePostTimeAgo = rePostTimeAgo;
    }

    public int getRePostFromUserVerify() {
        return rePostFromUserVerify;
    }

    public void setRePostFromUserVerify(int rePostFromUserVerify) {
        this.rePostFromUserVerify = rePostFromUserVerify;
    }

    public long getRePostRemoveAt() {
        return rePostRemoveAt;
    }

    public void setRePostRemoveAt(long rePostRemoveAt) {
        this.rePostRemoveAt = rePostRemoveAt;
    }

    public String getRePostVideoUrl() {
        return rePostVideoUrl;
    }

    public void setRePostVideoUrl(String rePostVideoUrl) {
        this.rePostVideoUrl = rePostVideoUrl;
    }

    public String getRePostYouTubeVideoImg() {
        return rePostYouTubeVideoImg;
    }

    public void setRePostYouTubeVideoImg(String rePostYouTubeVideoImg) {
        this.rePostYouTubeVideoImg = rePostYouTubeVideoImg;
    }

    public String getRePostYouTubeVideoCode() {
        return rePostYouTubeVideoCode;
    }

    public void setRePostYouTubeVideoCode(String rePostYouTubeVideoCode) {
        this.rePostYouTubeVideoCode = rePostYouTubeVideoCode;
    }

    public String getRePostYouTubeVideoUrl() {
        return rePostYouTubeVideoUrl;
    }

    public void setRePostYouTubeVideoUrl(String rePostYouTubeVideoUrl) {
        this.rePostYouTubeVideoUrl = rePostYouTubeVideoUrl;
    }

    public String getRePostUrlPreviewTitle() {
        return rePostUrlPreviewTitle;
    }

    public void setRePostUrlPreviewTitle(String rePostUrlPreviewTitle) {
        this.rePostUrlPreviewTitle = rePostUrlPreviewTitle;
    }

    public String getRePostUrlPreviewImage() {
        return rePostUrlPreviewImage;
    }

    public void setRePostUrlPreviewImage(String rePostUrlPreviewImage) {
        this.rePostUrlPreviewImage = rePostUrlPreviewImage;
    }

    public String getRePostUrlPreviewLink() {
        return rePostUrlPreviewLink;
    }

    public void setRePostUrlPreviewLink(String rePostUrlPreviewLink) {
        this.rePostUrlPreviewLink = rePostUrlPreviewLink;
    }

    public String getRePostUrlPreviewDescription() {
        return rePostUrlPreviewDescription;
    }

    public void setRePostUrlPreviewDescription(String rePostUrlPreviewDescription) {
        this.rePostUrlPreviewDescription = rePostUrlPreviewDescription;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    /**
     * Boolean.TRUE.equals turns a null myLike, as on an empty post, into false instead of failing
     * on unboxing.
     */
    public boolean isMyLike() {
        return Boolean.TRUE.equals(myLike);
    }

    /**
     * Reads the createdAt field; setCreateAt below writes it, under the name createAt.
     */
    public long getCreateAt() {
        return createdAt;
    }

    public void setCreateAt(long createAt) {
        this.createdAt = createAt;
    }

    /**
     * Reads the values back in the order writeToParcel wrote them.
     */
    protected Post(Parcel in) {
        // Must start where writeToParcel started: id first, then fromUserId, ownerId, groupId and
        // parentId.
        id = in.readLong();
        fromUserId = in.readLong();
        ownerId = in.readLong();
        groupId = in.readLong();
        parentId = in.readLong();
        typeCode = in.readInt();
        likesCount = in.readInt();
        commentsCount = in.readInt();
        statusCode = in.readInt();
        visibility = in.readInt();
        accessLevel = in.readInt();
        priority = in.readInt();
        position = in.readInt();
        // Thirteen strings follow, summary first and sourceId last, then the four boxed values.
        summary = in.readString();
        title = in.readString();
        post = in.readString();
        imgUrl = in.readString();
        photoUrl = in.readString();
        location = in.readString();
        tags = in.readString();
        link = in.readString();
        sourceName = in.readString();
        sourceUrl = in.readString();
        sourceType = in.readString();
        sourceLabel = in.readString();
        sourceId = in.readString();
        // readValue hands back the boxed Double, or null, exactly as writeValue stored it.
        rawScore = (Double) in.readValue(Double.class.getClassLoader());
        adjustedScore = (Double) in.readValue(Double.class.getClassLoader());
        myLike = (Boolean) in.readValue(Boolean.class.getClassLoader());
        pinned = (Boolean) in.readValue(Boolean.class.getClassLoader());
        subtitle = in.readString();
        footer = in.readString();
        authorName = in.readString();
        authorPhoto = in.readString();
        authorRole = in.readString();
        thumbnail = in.readString();
        mediaUrl = in.readString();
        mediaType = in.readString();
        extraInfo = in.readString();
        linkText = in.readString();
        linkUrl = in.readString();
        badge = in.readString();
        tagLine = in.readString();
        // score and rating as ints, createdAt as a long, then the strings from updatedAt to
        // senderName, then revision as an int.
        score = in.readInt();
        rating = in.readInt();
        createdAt = in.readLong();
        updatedAt = in.readString();
        address = in.readString();
        phone = in.readString();
        email = in.readString();
        website = in.readString();
        region = in.readString();
        caption = in.readString();
        senderName = in.readString();
        revision = in.readInt();
        ownerName = in.readString();
        description = in.readString();
        dateStart = in.readString();
        subtype = in.readString();
        // category and urgent come back here, at the point where writeToParcel wrote them.
        category = in.readInt();
        urgent = in.readInt();
        label = in.readString();
        note = in.readString();
        // rePostPrice comes back as a long, the same type reHarga was parsed into.
        rePostPrice = in.readLong();
        groupAdmin1Id = in.readLong();
        groupAdmin2Id = in.readLong();
        rePostId = in.readLong();
        groupAuthor = in.readLong();
        rePostFromUserId = in.readLong();
        rePostRemoveAt = in.readLong();
        accessMode = in.readInt();
        fromUserVerify = in.readInt();
        allowComments = in.readInt();
        groupAllowComments = in.readInt();
        rePostsCount = in.readInt();
        rePostFromUserVerify = in.readInt();
        lat = in.readDouble();
        lng = in.readDouble();
        // Any nonzero int becomes true, matching the 1/0 writes.
        myRePost = in.readInt() != 0;
        sex = in.readInt();
        postType = in.readInt();
        rePostPrivacy = in.readInt();
        rePostType = in.readInt();
        weight = in.readInt();
        viewType = in.readInt();
        rePostLat = in.readDouble();
        rePostLng = in.readDouble();
        isPrivate = in.readInt() != 0;
        shareDisabled = in.readInt() != 0;
        // The blank-initialised strings come back as written, so a field that was "" when written
        // is "" again, not null.
        price = in.readString();
        bgImgUrl = in.readString();
        eventId = in.readString();
        eventTitle = in.readString();
        eventDate = in.readString();
        eventDescription = in.readString();
        eventImgUrl = in.readString();
        imagesJson = in.readString();
        sellId = in.readString();
        rePostArea = in.readString();
        rePostCity = in.readString();
        rePostCountry = in.readString();
        rePostBgImgUrl = in.readString();
        rePostDate = in.readString();
        rePostDescription = in.readString();
        rePostPreviewVideoImgUrl = in.readString();
        rePostSlug = in.readString();
        slug = in.readString();
        fromUserUsername = in.readString();
        fromUserFullname = in.readString();
        fromUserPhotoUrl = in.readString();
        area = in.readString();
        country = in.readString();
        city = in.readString();
        date = in.readString();
        timeAgo = in.readString();
        youTubeVideoImg = in.readString();
        youTubeVideoCode = in.readString();
        youTubeVideoUrl = in.readString();
        urlPreviewTitle = in.readString();
        urlPreviewImage = in.readString();
        urlPreviewLink = in.readString();
        urlPreviewDescription = in.readString();
        videoUrl = in.readString();
        previewVideoImgUrl = in.readString();
        rePostFromUserFullname = in.readString();
        rePostFromUserUsername = in.readString();
        rePostFromUserPhotoUrl = in.readString();
        rePostPost = in.readString();
        rePostImgUrl = in.readString();
        rePostTimeAgo = in.readString();
        rePostVideoUrl = in.readString();
        rePostYouTubeVideoImg = in.readString();
        rePostYouTubeVideoCode = in.readString();
        rePostYouTubeVideoUrl = in.readString();
        rePostUrlPreviewTitle = in.readString();
        rePostUrlPreviewImage = in.readString();
        rePostUrlPreviewLink = in.readString();
        rePostUrlPreviewDescription = in.readString();
    }

    /**
     * Returns sex, which the parser fills from fromUserSex.
     */
    public int getFromUserSex() {
        return sex;
    }

    /**
     * The background picture, from the row's sourcePic key.
     */
    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventTitle() {
        return eventTitle;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventDescription() {
        return eventDescription;
    }

    public String getEventImgUrl() {
        return eventImgUrl;
    }

    /**
     * The photos as JSON text from imgUrlJson; "" when the row had none.
     */
    public String getImagesJson() {
        return imagesJson;
    }

    /**
     * The post's own id as text when harga marks it for sale, "-1" otherwise, and "" if no parse
     * reached that step.
     */
    public String getSellId() {
        return sellId;
    }

    public int getPostType() {
        return postType;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * The harga text as sent, "-1" when the row had none, and "" if the parse ended before
     * reaching it.
     */
    public String getPrice() {
        return price;
    }

    public String getRePostArea() {
        return rePostArea;
    }

    public String getRePostCity() {
        return rePostCity;
    }

    public String getRePostCountry() {
        return rePostCountry;
    }

    public String getRePostBgImgUrl() {
        return rePostBgImgUrl;
    }

    public String getRePostDate() {
        return rePostDate;
    }

    public String getRePostDescription() {
        return rePostDescription;
    }

    public double getRePostLat() {
        return rePostLat;
    }

    public double getRePostLng() {
        return rePostLng;
    }

    public String getRePostPreviewVideoImgUrl() {
        return rePostPreviewVideoImgUrl;
    }

    /**
     * The reposted item's price from reHarga, 0 when absent.
     */
    public long getRePostPrice() {
        return rePostPrice;
    }

    /**
     * From the row's reIs_private, 0 when absent.
     */
    public int getRePostPrivacy() {
        return rePostPrivacy;
    }

    public String getRePostSlug() {
        return rePostSlug;
    }

    /**
     * From the row's reCategory, 0 when absent.
     */
    public int getRePostType() {
        return rePostType;
    }

    public String getSlug() {
        return slug;
    }

    public int getWeight() {
        return weight;
    }

    public boolean isShareDisabled() {
        return shareDisabled;
    }

    /**
     * Parsing leaves viewType 0; this setter and the parcel are its only writers.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    /** 0 a post row, 1 the same post once more as a recommended entry (set by the list screens). */
    public int getViewType() {
        return viewType;
    }

    /**
     * From admin1, as getGroupAdmin2Id is from admin2; 0 when the row has none.
     */
    public long getGroupAdmin1Id() {
        return groupAdmin1Id;
    }

    public long getGroupAdmin2Id() {
        return groupAdmin2Id;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public int getCategory() {
        return category;
    }

    /**
     * No row key fills link; it starts null and changes only through setLink or the parcel.
     */
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
