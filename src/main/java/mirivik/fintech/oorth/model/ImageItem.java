/*
 * Reads a photo row from JSON, or starts empty. Afterwards callers can change only the image URL,
 * the like count and the viewer's like flag through setters. Every JSON read is optional and falls
 * back to 0, false, empty text or the defaults stated in the fields.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

import mirivik.fintech.oorth.feature.Refreshable;

/**
 * A photo item (images.get): the image, the other images of the same item as a JSON array, its
 * author, place, audience and likes.
 */
public class ImageItem implements Refreshable {

    private long id;
    private long fromUserId;
    private String fullname = "";
    private String username = "";
    private String photoUrl = "";
    private int verified;
    private String imageUrl = "";
    /**
     * Starts as "[]", the text of an empty JSON array, and the JSON constructor uses the same
     * default when images is missing.
     */
    private String imagesJson = "[]";
    private String text = "";
    private String timeAgo = "";
    private String city = "";
    private String country = "";
    private int accessMode;
    private int allowComments = 1;
    private int likesCount;
    private boolean myLike;

    public ImageItem() {
    }

    /**
     * Reads every key with an opt call, so a row missing any key still builds. For example, a row
     * holding only id 9 gives item 9 with empty texts, "[]" images, allowComments 1 and likesCount
     * 0.
     */
    public ImageItem(JSONObject json) {
        id = json.optLong("id");
        fromUserId = json.optLong("fromUserId");
        fullname = json.optString("fromUserFullname");
        username = json.optString("fromUserUsername");
        photoUrl = json.optString("fromUserPhoto");
        // Kept as the raw number from fromUserVerify instead of being turned into a flag.
        verified = json.optInt("fromUserVerify");
        imageUrl = json.optString("imgUrl");
        imagesJson = json.optString("images", "[]");
        text = json.optString("comment");
        timeAgo = json.optString("timeAgo");
        city = json.optString("city");
        country = json.optString("country");
        accessMode = json.optInt("accessMode");
        // Defaults to 1 when the key is missing, matching the field's own start value.
        allowComments = json.optInt("allowComments", 1);
        likesCount = json.optInt("likesCount");
        myLike = json.optBoolean("myLike");
    }

    public long getId() { return id; }

    public long getFromUserId() { return fromUserId; }

    public String getFullname() { return fullname; }

    public String getUsername() { return username; }

    public String getPhotoUrl() { return photoUrl; }

    public int getVerified() { return verified; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getImagesJson() { return imagesJson; }

    public String getText() { return text; }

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
