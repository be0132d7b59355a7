/*
 * Holds one video post read from a server JSON object: the constructor copies every key into a
 * field once, the getters expose them, and only the like count and the own-like flag can change
 * afterwards, through their setters.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

import mirivik.fintech.oorth.feature.Refreshable;

/**
 * A standalone video item (VideoDetailFragment): its author, the text posted with it, the
 * preview image and video addresses, where and for whom it was posted, and its likes. Read from
 * the same keys as ImageItem, plus videoUrl.
 */
public class VideoItem implements Refreshable {

    private long id;
    private long authorId;
    private String authorUsername = "";
    private String authorFullname = "";
    private String authorPhotoUrl = "";
    private int authorVerified;
    private String text = "";
    private String previewImgUrl = "";
    private String videoUrl = "";
    private String timeAgo = "";
    private String city = "";
    private String country = "";
    private int accessMode;
    private int allowComments = 1;
    private int likesCount;
    private boolean myLike;

    /**
     * Leaves every text field as the empty string, every number at 0, myLike false and
     * allowComments at 1, the same values the JSON constructor gives for absent keys.
     */
    public VideoItem() {
    }

    /**
     * Each optX call returns a default instead of throwing, so a missing key yields "" for text, 0
     * for numbers and false for myLike, never null.
     */
    public VideoItem(JSONObject json) {
        id = json.optLong("id");
        authorId = json.optLong("fromUserId");
        authorUsername = json.optString("fromUserUsername");
        authorFullname = json.optString("fromUserFullname");
        // The fallback key is read only when fromUserPhoto is absent or JSON null; a present but
        // empty fromUserPhoto stays empty.
        authorPhotoUrl = json.optString("fromUserPhoto", json.optString("fromUserPhotoUrl"));
        authorVerified = json.optInt("fromUserVerify");
        // The text comes from "comment", and from "post" only when "comment" is absent or null.
        text = json.optString("comment", json.optString("post"));
        previewImgUrl = json.optString("imgUrl");
        videoUrl = json.optString("videoUrl");
        timeAgo = json.optString("timeAgo");
        city = json.optString("city");
        country = json.optString("country");
        accessMode = json.optInt("accessMode");
        // The default of 1 matches the field's initial value, so comments are allowed unless the
        // reply says otherwise.
        allowComments = json.optInt("allowComments", 1);
        likesCount = json.optInt("likesCount");
        myLike = json.optBoolean("myLike");
    }

    public long getId() { return id; }

    public long getAuthorId() { return authorId; }

    public String getAuthorUsername() { return authorUsername; }

    public String getAuthorFullname() { return authorFullname; }

    public String getAuthorPhotoUrl() { return authorPhotoUrl; }

    public int getAuthorVerified() { return authorVerified; }

    public String getText() { return text; }

    public String getPreviewImgUrl() { return previewImgUrl; }

    public String getVideoUrl() { return videoUrl; }

    public String getTimeAgo() { return timeAgo; }

    public String getCity() { return city; }

    public String getCountry() { return country; }

    public int getAccessMode() { return accessMode; }

    public int getAllowComments() { return allowComments; }

    public int getLikesCount() { return likesCount; }

    public void setLikesCount(int likesCount) { this.likesCount = likesCount; }

    public boolean isMyLike() { return myLike; }

    public void setMyLike(boolean myLike) { this.myLike = myLike; }
}
