/*
 * Reads one comment row from a JSON object and then only hands the values out: there are no
 * setters, so a Comment never changes after construction. The JSON constructor uses opt reads
 * throughout, so a missing key leaves 0 for numbers and an empty string for text instead of
 * throwing.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

import mirivik.fintech.oorth.feature.Refreshable;

/**
 * A comment under a post, photo, video or article as comments.new and item.get return it: its
 * author, text, attached image or sticker and the comment it replies to.
 */
public class Comment implements Refreshable {

    private long id;
    private long fromUserId;
    private String fromUserUsername = "";
    private String fromUserFullname = "";
    private String avatarUrl = "";
    private int gender;
    private int verify;
    private String text = "";
    private String timeAgo = "";
    private String attachmentUrl = "";
    private String fullImageUrl = "";
    private long replyToId;
    private String replyToName = "";
    private String replyToUsername = "";

    /**
     * Leaves every text field empty and every number 0, the same state a JSON row with none of the
     * known keys produces.
     */
    public Comment() {
    }

    public Comment(JSONObject json) {
        id = json.optLong("id");
        fromUserId = json.optLong("fromUserId");
        fromUserUsername = json.optString("fromUserUsername");
        fromUserFullname = json.optString("fromUserFullname");
        avatarUrl = json.optString("fromUserPhotoUrl");
        gender = json.optInt("fromUserSex");
        verify = json.optInt("fromUserVerify");
        text = json.optString("comment");
        timeAgo = json.optString("timeAgo");
        // Prefers the thumbnail and falls back to the full image: a row with only imgUrl "a.jpg"
        // gives "a.jpg" in both fields, and a row with neither key gives two empty strings.
        attachmentUrl = json.optString("imgUrl_thumb", json.optString("imgUrl"));
        fullImageUrl = json.optString("imgUrl");
        // Takes the id of the user replied to, from replyToUserId; 0 when the row has no such key.
        replyToId = json.optLong("replyToUserId");
        replyToName = json.optString("replyToFullname");
        replyToUsername = json.optString("replyToUsername");
    }

    public long getId() { return id; }

    public long getFromUserId() { return fromUserId; }

    public String getFromUserUsername() { return fromUserUsername; }

    public String getFromUserFullname() { return fromUserFullname; }

    public String getAvatarUrl() { return avatarUrl; }

    public int getGender() { return gender; }

    public int getVerify() { return verify; }

    public String getText() { return text; }

    public String getTimeAgo() { return timeAgo; }

    public String getAttachmentUrl() { return attachmentUrl; }

    public String getFullImageUrl() { return fullImageUrl; }

    public long getReplyToId() { return replyToId; }

    public String getReplyToName() { return replyToName; }

    public String getReplyToUsername() { return replyToUsername; }
}
