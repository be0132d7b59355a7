/*
 * Holds one home-feed item as a flat set of public fields. fromJson fills it from a server object,
 * and fillDonasi fills it from donation values passed in one by one. Most accessors give a field a
 * readable name that differs from the field itself: getAddress reads area, and getBackgroundUrl
 * reads sourcePic. fromJson only overwrites the keys it finds, so an object can be filled more
 * than once and keeps any field the new data does not carry. Repost data sits in parallel fields
 * prefixed re or rePost, which the getRePost accessors read.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

/**
 * One item of the home feed as the server sends it and as the FeedHome table keeps it: a post
 * (possibly a repost, an event post or a sale), a donation campaign or a marketplace product. The
 * public fields are the table's columns; viewType, link and the fields below them live only in
 * memory.
 */
public class ShareContent {

    /** Upload state of a post written on this device (postState). */
    public static final int STATUS_PENDING = -1;
    /**
     * These values live in postState and come back through getUploadStatus. Because postState
     * starts at 0, the value of STATUS_SENT, a post whose state was never set reads as sent.
     */
    public static final int STATUS_SENT = 0;
    public static final int STATUS_FAILED = -2;
    public static final int STATUS_UPLOAD_FAILED = -3;

    /** Which home source an item came from (postType); the regular feed (TYPE_ITEM) is 0. */
    public static final int TYPE_NEWS = 1;
    public static final int TYPE_MARKETPLACE = 2;
    /**
     * postType starts at 0 and changes only through setType, since fromJson never reads it. An
     * item whose type was never set therefore counts as TYPE_ITEM.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_RANDOM = 4;
    public static final int TYPE_DONASI = 5;

    /**
     * Row layout in the feed adapter: 0 is a feed row, anything else the ad row. The explore tab's
     * vertical list shows posts, so its rows are feed rows too.
     */
    public static final int VIEW_TYPE_FEED = 0;
    /**
     * This has the same value as VIEW_TYPE_FEED, so setViewType with either constant gives the
     * same row, and a switch on getViewType cannot tell the two apart.
     */
    public static final int VIEW_TYPE_VERTICAL_LIST = 0;

    /**
     * postMode starts at 0, the value of MODE_DEFAULT, and changes only through setMode; fromJson
     * leaves it alone.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;

    /**
     * Every String field starts as an empty string, so it is non-null before any fill. fromJson
     * keeps that value when a key is missing, but fillDonasi stores whatever it is passed,
     * including null.
     */
    public String source = "", sourceCaption = "", editor = "", sourcePic = "", captionPic = "";
    public int newsKategoriId;
    public String newsKategoriName = "";
    /**
     * fromJson reads these with optLong and the current value as fallback, so a key that is
     * missing or cannot be read as a number leaves the field unchanged.
     */
    public long id, fromUserId, rePostId, groupId, groupAuthor, admin1, admin2, createAt;
    public int likesCount, commentsCount, rePostsCount, allowComments, groupAllowComments, accessMode, fromUserVerify;
    public String timeAgo = "", date = "", post = "", imgUrl = "";
    /** The JSON array of the post's images, kept in the imgUrlJson column. */
    public String imageUrls = "";
    public String fromUserUsername = "", fromUserFullname = "", fromUserPhotoUrl = "", area = "", country = "", city = "";
    public String youTubeVideoImg = "", youTubeVideoCode = "", youTubeVideoUrl = "";
    /**
     * These are boxed Doubles that stay null until fromJson finds the key or a setter runs, unlike
     * reLat and reLng, which are primitives starting at 0.
     */
    public Double lat, lng;
    public boolean myLike, myRePost;
    public String urlPreviewTitle = "", urlPreviewImage = "", urlPreviewLink = "", urlPreviewDescription = "", previewVideoImgUrl = "", videoUrl = "";
    /**
     * Donation values are kept as text, counts and amounts included. likeCount and rePostCount are
     * separate from the int fields likesCount and rePostsCount, and each pair is read from
     * different keys, so the two can disagree.
     */
    public String description = "", count_donatur = "", date_start = "", date_end = "", id_donasi = "", id_post = "", likeCount = "", rePostCount = "", rating = "";
    public String target_amount = "", id_wallet = "", total_donation = "", responsible = "", komunitas = "", logourl = "", status = "";
    public long id_responsible, id_komunitas;
    public String persen = "", verify = "", kategori_sell = "", nama_kategori = "";
    public int hidden;
    /**
     * Fields prefixed rePost or re hold the same kinds of data as their plain counterparts, but
     * for the reposted item. fromJson reads each one from a key spelled exactly like the field.
     */
    public String rePostTimeAgo = "", rePostDate = "", rePostPost = "", rePostImgUrl = "", rePostFromUserUsername = "", rePostFromUserFullname = "", rePostFromUserPhotoUrl = "";
    public int fromRePostUserVerify;
    public long rePostRemoveAt, rePostFromUserId;
    public String reVideoUrl = "", repreviewVideoImgUrl = "", reYouTubeVideoImg = "", reYouTubeVideoCode = "", reYouTubeVideoUrl = "";
    public String reUrlPreviewTitle = "", reUrlPreviewImage = "", reUrlPreviewLink = "", reUrlPreviewDescription = "";
    /**
     * Both prices start at -1. Unless the server sends harga or reHarga, getPrice and
     * getRePostPrice return -1 rather than 0.
     */
    public long harga = -1, reHarga = -1;
    public String reDeskripsiBarang = "", reArea = "", reCountry = "", reCity = "";
    public double reLat, reLng;
    public long removeAt;
    public int isErrorcomment;
    /**
     * getLastCommentAuthor, getLastCommentText and getLastCommentPhotoUrl read these fields.
     * isLastCommentEmpty reads isErrorcomment.
     */
    public String name_comment = "", text_comment = "", foto_url_comment = "";
    public int sex;
    public String location = "", fromGroupFullname = "";
    /**
     * The event id is kept as text like the other event fields, so getEventId returns the string
     * exactly as sent.
     */
    public String parentEventName = "", parentEventTitle = "", parentEventId = "", parentEventImgUrl = "", parentEventDate = "", parentEventDescription = "";
    public int ad;
    /**
     * itemId is text; getItemId parses it to a long and returns 0 when that fails.
     */
    public String slug = "", itemId = "";
    public long updatedAt2;
    public int postType;
    public String reSourcePic = "";
    /**
     * fromJson never touches postState, tempId, retryAttemp or postMode. Reading a server object
     * into a local post therefore keeps its upload state and local id.
     */
    public int postState;
    public long tempId;
    public int retryAttemp, postMode, category, is_private, reCategory, reIs_private;
    public String reSlug = "";

    /**
     * fromJson does not set this, so every item is a feed row until setViewType says otherwise.
     */
    private int viewType = VIEW_TYPE_FEED;
    private String link;
    private boolean blocked;
    private int createMode, groupMemberStatus;
    private long toUserId;
    private String eventCategory, subcategoryName = "";
    /**
     * fromJson fills this from the same imgUrlJson key as imageUrls. After a read the two hold the
     * same text until one of their setters changes one of them.
     */
    private String previewImgUrl = "";

    public ShareContent() {
    }

    /**
     * Reads a feed item; the keys are the column names, and a missing key keeps the default.
     */
    public void fromJson(JSONObject json) {
        // Each read passes the field's current value as the fallback, so the method merges rather
        // than resets. A missing key leaves the field as it was before the call. Example: harga
        // starts at -1 and is still -1 after reading an object with no harga key.
        source = json.optString("source", source);
        sourceCaption = json.optString("sourceCaption", sourceCaption);
        editor = json.optString("editor", editor);
        sourcePic = json.optString("sourcePic", sourcePic);
        captionPic = json.optString("captionPic", captionPic);
        newsKategoriId = json.optInt("newsKategoriId", newsKategoriId);
        newsKategoriName = json.optString("newsKategoriName", newsKategoriName);
        id = json.optLong("id", id);
        fromUserId = json.optLong("fromUserId", fromUserId);
        rePostId = json.optLong("rePostId", rePostId);
        groupId = json.optLong("groupId", groupId);
        groupAuthor = json.optLong("groupAuthor", groupAuthor);
        admin1 = json.optLong("admin1", admin1);
        admin2 = json.optLong("admin2", admin2);
        createAt = json.optLong("createAt", createAt);
        likesCount = json.optInt("likesCount", likesCount);
        commentsCount = json.optInt("commentsCount", commentsCount);
        rePostsCount = json.optInt("rePostsCount", rePostsCount);
        allowComments = json.optInt("allowComments", allowComments);
        groupAllowComments = json.optInt("groupAllowComments", groupAllowComments);
        accessMode = json.optInt("accessMode", accessMode);
        fromUserVerify = json.optInt("fromUserVerify", fromUserVerify);
        timeAgo = json.optString("timeAgo", timeAgo);
        date = json.optString("date", date);
        post = json.optString("post", post);
        imgUrl = json.optString("imgUrl", imgUrl);
        // Both fields take the raw text of imgUrlJson, which stays a JSON string here and is not
        // parsed into separate URLs.
        imageUrls = json.optString("imgUrlJson", imageUrls);
        previewImgUrl = json.optString("imgUrlJson", previewImgUrl);
        fromUserUsername = json.optString("fromUserUsername", fromUserUsername);
        fromUserFullname = json.optString("fromUserFullname", fromUserFullname);
        fromUserPhotoUrl = json.optString("fromUserPhotoUrl", fromUserPhotoUrl);
        area = json.optString("area", area);
        country = json.optString("country", country);
        city = json.optString("city", city);
        youTubeVideoImg = json.optString("youTubeVideoImg", youTubeVideoImg);
        youTubeVideoCode = json.optString("youTubeVideoCode", youTubeVideoCode);
        youTubeVideoUrl = json.optString("youTubeVideoUrl", youTubeVideoUrl);
        // The has check leaves lat null when the key is absent. If the key is present but not a
        // number, optDouble without a fallback returns NaN, so lat can end up NaN rather than
        // null.
        if (json.has("lat")) lat = json.optDouble("lat");
        if (json.has("lng")) lng = json.optDouble("lng");
        // optBoolean accepts a JSON boolean or the text true or false, in any case. Any other
        // value keeps the current flag.
        myLike = json.optBoolean("myLike", myLike);
        myRePost = json.optBoolean("myRePost", myRePost);
        urlPreviewTitle = json.optString("urlPreviewTitle", urlPreviewTitle);
        urlPreviewImage = json.optString("urlPreviewImage", urlPreviewImage);
        urlPreviewLink = json.optString("urlPreviewLink", urlPreviewLink);
        urlPreviewDescription = json.optString("urlPreviewDescription", urlPreviewDescription);
        previewVideoImgUrl = json.optString("previewVideoImgUrl", previewVideoImgUrl);
        videoUrl = json.optString("videoUrl", videoUrl);
        description = json.optString("description", description);
        count_donatur = json.optString("count_donatur", count_donatur);
        date_start = json.optString("date_start", date_start);
        date_end = json.optString("date_end", date_end);
        id_donasi = json.optString("id_donasi", id_donasi);
        id_post = json.optString("id_post", id_post);
        // likeCount is the text form read from likeCount, while likesCount above is an int read
        // from likesCount; neither is derived from the other here.
        likeCount = json.optString("likeCount", likeCount);
        rePostCount = json.optString("rePostCount", rePostCount);
        rating = json.optString("rating", rating);
        target_amount = json.optString("target_amount", target_amount);
        id_wallet = json.optString("id_wallet", id_wallet);
        total_donation = json.optString("total_donation", total_donation);
        responsible = json.optString("responsible", responsible);
        komunitas = json.optString("komunitas", komunitas);
        logourl = json.optString("logourl", logourl);
        status = json.optString("status", status);
        id_responsible = json.optLong("id_responsible", id_responsible);
        id_komunitas = json.optLong("id_komunitas", id_komunitas);
        persen = json.optString("persen", persen);
        verify = json.optString("verify", verify);
        kategori_sell = json.optString("kategori_sell", kategori_sell);
        nama_kategori = json.optString("nama_kategori", nama_kategori);
        hidden = json.optInt("hidden", hidden);
        rePostTimeAgo = json.optString("rePostTimeAgo", rePostTimeAgo);
        rePostDate = json.optString("rePostDate", rePostDate);
        rePostPost = json.optString("rePostPost", rePostPost);
        rePostImgUrl = json.optString("rePostImgUrl", rePostImgUrl);
        rePostFromUserUsername = json.optString("rePostFromUserUsername", rePostFromUserUsername);
        rePostFromUserFullname = json.optString("rePostFromUserFullname", rePostFromUserFullname);
        rePostFromUserPhotoUrl = json.optString("rePostFromUserPhotoUrl", rePostFromUserPhotoUrl);
        fromRePostUserVerify = json.optInt("fromRePostUserVerify", fromRePostUserVerify);
        rePostRemoveAt = json.optLong("rePostRemoveAt", rePostRemoveAt);
        rePostFromUserId = json.optLong("rePostFromUserId", rePostFromUserId);
        reVideoUrl = json.optString("reVideoUrl", reVideoUrl);
        repreviewVideoImgUrl = json.optString("repreviewVideoImgUrl", repreviewVideoImgUrl);
        reYouTubeVideoImg = json.optString("reYouTubeVideoImg", reYouTubeVideoImg);
        reYouTubeVideoCode = json.optString("reYouTubeVideoCode", reYouTubeVideoCode);
        reYouTubeVideoUrl = json.optString("reYouTubeVideoUrl", reYouTubeVideoUrl);
        reUrlPreviewTitle = json.optString("reUrlPreviewTitle", reUrlPreviewTitle);
        reUrlPreviewImage = json.optString("reUrlPreviewImage", reUrlPreviewImage);
        reUrlPreviewLink = json.optString("reUrlPreviewLink", reUrlPreviewLink);
        reUrlPreviewDescription = json.optString("reUrlPreviewDescription", reUrlPreviewDescription);
        harga = json.optLong("harga", harga);
        reHarga = json.optLong("reHarga", reHarga);
        reDeskripsiBarang = json.optString("reDeskripsiBarang", reDeskripsiBarang);
        reArea = json.optString("reArea", reArea);
        reCountry = json.optString("reCountry", reCountry);
        reCity = json.optString("reCity", reCity);
        // reLat and reLng fall back to their current values, which start at 0, so a repost without
        // coordinates reads as 0,0 rather than as absent.
        reLat = json.optDouble("reLat", reLat);
        reLng = json.optDouble("reLng", reLng);
        removeAt = json.optLong("removeAt", removeAt);
        isErrorcomment = json.optInt("isErrorcomment", isErrorcomment);
        name_comment = json.optString("name_comment", name_comment);
        text_comment = json.optString("text_comment", text_comment);
        foto_url_comment = json.optString("foto_url_comment", foto_url_comment);
        sex = json.optInt("sex", sex);
        location = json.optString("location", location);
        fromGroupFullname = json.optString("fromGroupFullname", fromGroupFullname);
        parentEventName = json.optString("parentEventName", parentEventName);
        parentEventTitle = json.optString("parentEventTitle", parentEventTitle);
        parentEventId = json.optString("parentEventId", parentEventId);
        parentEventImgUrl = json.optString("parentEventImgUrl", parentEventImgUrl);
        parentEventDate = json.optString("parentEventDate", parentEventDate);
        parentEventDescription = json.optString("parentEventDescription", parentEventDescription);
        ad = json.optInt("ad", ad);
        slug = json.optString("slug", slug);
        itemId = json.optString("itemId", itemId);
        updatedAt2 = json.optLong("updatedAt2", updatedAt2);
        reSourcePic = json.optString("reSourcePic", reSourcePic);
        // getSellType returns this value, and reCategory below is its repost counterpart, which
        // getRePostType returns.
        category = json.optInt("category", category);
        is_private = json.optInt("is_private", is_private);
        reCategory = json.optInt("reCategory", reCategory);
        reIs_private = json.optInt("reIs_private", reIs_private);
        reSlug = json.optString("reSlug", reSlug);
    }

    /**
     * Fills a donation campaign card from the values HomeDataSync read out of itemsDonasi.
     */
    public void fillDonasi(long id, String post, String description, String countDonatur, String dateStart,
                           String dateEnd, String idDonasi, String idPost, String likesCount, String rePostCount,
                           String commentsCount, String rating, long rePostId, String imgUrl, String targetAmount,
                           String idWallet, String totalDonation, String responsible, String komunitas,
                           String logoUrl, String status, long idResponsible, long idKomunitas, String persen,
                           String verify) {
        // Only the listed fields are overwritten. postType, viewType, the repost fields and
        // everything else keep their values, and a null argument replaces the empty-string default
        // with null.
        this.id = id;
        this.post = post;
        this.description = description;
        this.count_donatur = countDonatur;
        this.date_start = dateStart;
        this.date_end = dateEnd;
        this.id_donasi = idDonasi;
        this.id_post = idPost;
        // The likes count is kept twice: raw in likeCount and parsed into likesCount. So "17"
        // gives 17, while "" or "1.5k" leaves likesCount at 0 but keeps the raw text.
        this.likeCount = likesCount;
        this.likesCount = toInt(likesCount);
        // Only the text field changes here; the int rePostsCount keeps whatever it held.
        this.rePostCount = rePostCount;
        // Comments are stored only as a parsed int, so a count that fails to parse shows as 0 with
        // no raw text kept.
        this.commentsCount = toInt(commentsCount);
        this.rating = rating;
        this.rePostId = rePostId;
        this.imgUrl = imgUrl;
        this.target_amount = targetAmount;
        this.id_wallet = idWallet;
        this.total_donation = totalDonation;
        this.responsible = responsible;
        this.komunitas = komunitas;
        this.logourl = logoUrl;
        this.status = status;
        this.id_responsible = idResponsible;
        this.id_komunitas = idKomunitas;
        this.persen = persen;
        this.verify = verify;
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well as for empty, decimal or
     * out-of-range text. For example, "12" gives 12, while null, "12.0" and "3000000000" all give
     * 0.
     */
    private static int toInt(String number) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * A post written on this device takes its local id as both id and tempId until the server
     * gives it a real one.
     */
    public void setLocalId(long localId) {
        this.id = localId;
        // setId changes only id, so once the server id is set, tempId still holds the local one.
        this.tempId = localId;
    }

    public long getTempId() {
        return tempId;
    }

    /** The campaign's post id, as donation cards pass it on. */
    public String getPostId() {
        // This is the text read from id_post, not the numeric id field; fillDonasi sets the two
        // from separate arguments.
        return id_post;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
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

    public int getFromUserVerify() {
        return fromUserVerify;
    }

    /**
     * sex is read from the sex key and holds the author's value as an int.
     */
    public int getFromUserSex() {
        return sex;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * The group name is stored in fromGroupFullname, the field fromJson fills from the key of that
     * name.
     */
    public String getGroupName() {
        return fromGroupFullname;
    }

    public void setGroupName(String groupName) {
        this.fromGroupFullname = groupName;
    }

    public long getGroupCreatorId() {
        return groupAuthor;
    }

    /**
     * Only admin1 is returned here. admin2 is written by setGroupAdmin2Id and fromJson and can be
     * read only through its public field.
     */
    public long getGroupAdminId() {
        return admin1;
    }

    public void setGroupAdmin1Id(long adminId) {
        this.admin1 = adminId;
    }

    public void setGroupAdmin2Id(long adminId) {
        this.admin2 = adminId;
    }

    public void setGroupMemberStatus(int groupMemberStatus) {
        this.groupMemberStatus = groupMemberStatus;
    }

    public long getToUserId() {
        return toUserId;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    /**
     * The update time lives in updatedAt2, filled from the updatedAt2 key.
     */
    public long getUpdatedAt() {
        return updatedAt2;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt2 = updatedAt;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    /**
     * removeAt stays 0 unless the server sends removeAt.
     */
    public long getRemovedAt() {
        return removeAt;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * This returns the image list as the raw JSON array text from imgUrlJson, not as parsed paths.
     */
    public String getImagePaths() {
        return imageUrls;
    }

    public void setImagePaths(String imagePaths) {
        this.imageUrls = imagePaths;
    }

    public String getPreviewImgUrl() {
        return previewImgUrl;
    }

    public void setPreviewImgUrl(String previewImgUrl) {
        this.previewImgUrl = previewImgUrl;
    }

    /**
     * The background is the sourcePic field, which fromJson fills from the sourcePic key.
     */
    public String getBackgroundUrl() {
        return sourcePic;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.sourcePic = backgroundUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * The video thumbnail is previewVideoImgUrl, a separate field from the YouTube thumbnail in
     * youTubeVideoImg.
     */
    public String getVideoImgUrl() {
        return previewVideoImgUrl;
    }

    public void setVideoImgUrl(String videoImgUrl) {
        this.previewVideoImgUrl = videoImgUrl;
    }

    public String getYouTubeVideoImg() {
        return youTubeVideoImg;
    }

    public String getYouTubeVideoCode() {
        return youTubeVideoCode;
    }

    public String getYouTubeVideoUrl() {
        return youTubeVideoUrl;
    }

    public String getUrlPreviewLink() {
        return urlPreviewLink;
    }

    public void setUrlPreviewLink(String urlPreviewLink) {
        this.urlPreviewLink = urlPreviewLink;
    }

    /**
     * The address is the area field.
     */
    public String getAddress() {
        return area;
    }

    public void setAddress(String address) {
        this.area = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLocation() {
        return location;
    }

    /**
     * This returns null when no coordinate was read or set, so unboxing the result into a double
     * throws NullPointerException.
     */
    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLng() {
        return lng;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getCommentsCount() {
        return commentsCount;
    }

    public int getRePostsCount() {
        return rePostsCount;
    }

    public boolean isMyLike() {
        return myLike;
    }

    public void setMyLike(boolean myLike) {
        this.myLike = myLike;
    }

    public int getAccessMode() {
        return accessMode;
    }

    public void setAccessMode(int accessMode) {
        this.accessMode = accessMode;
    }

    public void setMode(int mode) {
        this.postMode = mode;
    }

    public void setCreateMode(int createMode) {
        this.createMode = createMode;
    }

    /**
     * This holds one of the STATUS_ values, starting at 0, which is STATUS_SENT.
     */
    public int getUploadStatus() {
        return postState;
    }

    public void setUploadStatus(int uploadStatus) {
        this.postState = uploadStatus;
    }

    /**
     * This stores one of the TYPE_ values in postType.
     */
    public void setType(int type) {
        this.postType = type;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    /**
     * Unlike the public String fields, link starts as null and stays null until setLink is called.
     */
    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    /**
     * This is true only when isErrorcomment is exactly 1; 0, the default, or any other number
     * gives false.
     */
    public boolean isLastCommentEmpty() {
        return isErrorcomment == 1;
    }

    public String getLastCommentAuthor() {
        return name_comment;
    }

    public String getLastCommentText() {
        return text_comment;
    }

    public String getLastCommentPhotoUrl() {
        return foto_url_comment;
    }

    public String getEventId() {
        return parentEventId;
    }

    public void setEventId(String eventId) {
        this.parentEventId = eventId;
    }

    public String getEventName() {
        return parentEventName;
    }

    public void setEventName(String eventName) {
        this.parentEventName = eventName;
    }

    public String getEventTitle() {
        return parentEventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.parentEventTitle = eventTitle;
    }

    public String getEventImgUrl() {
        return parentEventImgUrl;
    }

    public void setEventImgUrl(String eventImgUrl) {
        this.parentEventImgUrl = eventImgUrl;
    }

    public String getEventDate() {
        return parentEventDate;
    }

    public String getEventDescription() {
        return parentEventDescription;
    }

    public void setEventDescription(String eventDescription) {
        this.parentEventDescription = eventDescription;
    }

    public void setEventCategory(String eventCategory) {
        this.eventCategory = eventCategory;
    }

    /** The sale kind of a post: a negative value is an ordinary post. */
    public int getSellType() {
        // The sale kind is the category field, read from the category key; its default is 0.
        return category;
    }

    /**
     * harga starts at -1, so this returns -1 until a price is read or set.
     */
    public long getPrice() {
        return harga;
    }

    /** The marketplace item this post sells, 0 when none. */
    public long getItemId() {
        // Examples: "42" gives 42, while null, "", "abc" or text too long for a long all give 0.
        try {
            return itemId == null ? 0 : Long.parseLong(itemId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getCategoryId() {
        return kategori_sell;
    }

    public String getCategoryName() {
        return nama_kategori;
    }

    public String getSubcategoryName() {
        return subcategoryName;
    }

    public long getCommunityId() {
        return id_komunitas;
    }

    public String getCommunityName() {
        return komunitas;
    }

    public String getLogoUrl() {
        return logourl;
    }

    public String getVerified() {
        return verify;
    }

    public String getDonationId() {
        return id_donasi;
    }

    public String getDonorCount() {
        return count_donatur;
    }

    public String getStartDate() {
        return date_start;
    }

    public String getEndDate() {
        return date_end;
    }

    public String getTarget() {
        return target_amount;
    }

    public String getTotalDonation() {
        return total_donation;
    }

    public String getResponsible() {
        return responsible;
    }

    public long getResponsibleId() {
        return id_responsible;
    }

    /** The donation campaign's status text. */
    public String getStatus() {
        // status is the text read from the status key or passed to fillDonasi.
        return status;
    }

    public long getRePostId() {
        return rePostId;
    }

    public void setRePostId(long rePostId) {
        this.rePostId = rePostId;
    }

    /**
     * The repost's sale kind is reCategory, the counterpart of the category field behind
     * getSellType.
     */
    public int getRePostType() {
        return reCategory;
    }

    public void setRePostType(int rePostType) {
        this.reCategory = rePostType;
    }

    /**
     * rePostRemoveAt stays 0 unless the server sends it or setRePostRemoved sets it.
     */
    public long getRePostRemoved() {
        return rePostRemoveAt;
    }

    public void setRePostRemoved(long rePostRemoved) {
        this.rePostRemoveAt = rePostRemoved;
    }

    public int getRePostIsPrivate() {
        return reIs_private;
    }

    public String getRePostPost() {
        return rePostPost;
    }

    /**
     * The sale description comes from reDeskripsiBarang, which exists only on the repost side.
     */
    public String getRePostSaleDescription() {
        return reDeskripsiBarang;
    }

    public String getRePostTimeAgo() {
        return rePostTimeAgo;
    }

    public String getRePostDate() {
        return rePostDate;
    }

    public String getRePostSlug() {
        return reSlug;
    }

    public String getRePostImgUrl() {
        return rePostImgUrl;
    }

    public String getRePostBackgroundUrl() {
        return reSourcePic;
    }

    public long getRePostFromUserId() {
        return rePostFromUserId;
    }

    public String getRePostFromUserUsername() {
        return rePostFromUserUsername;
    }

    public String getRePostFromUserFullname() {
        return rePostFromUserFullname;
    }

    public String getRePostFromUserPhotoUrl() {
        return rePostFromUserPhotoUrl;
    }

    public int getRePostFromUserVerify() {
        return fromRePostUserVerify;
    }

    public String getRePostVideoUrl() {
        return reVideoUrl;
    }

    public String getRePostPreviewVideoImgUrl() {
        return repreviewVideoImgUrl;
    }

    public String getRePostYouTubeVideoImg() {
        return reYouTubeVideoImg;
    }

    public String getRePostYouTubeVideoCode() {
        return reYouTubeVideoCode;
    }

    public String getRePostYouTubeVideoUrl() {
        return reYouTubeVideoUrl;
    }

    public String getRePostUrlPreviewLink() {
        return reUrlPreviewLink;
    }

    public void setRePostUrlPreviewLink(String rePostUrlPreviewLink) {
        this.reUrlPreviewLink = rePostUrlPreviewLink;
    }

    /**
     * reHarga starts at -1 like harga, so a repost without a price returns -1.
     */
    public long getRePostPrice() {
        return reHarga;
    }

    public String getRePostAddress() {
        return reArea;
    }

    public String getRePostCity() {
        return reCity;
    }

    public String getRePostCountry() {
        return reCountry;
    }

    /**
     * Unlike getLat, this returns a primitive that is 0 when nothing was read, so it is never
     * null.
     */
    public double getRePostLat() {
        return reLat;
    }

    public double getRePostLng() {
        return reLng;
    }
}
