package mirivik.fintech.oorth.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;
import m.a.c_2;
import mirivik.fintech.oorth.feature.Refreshable;

/**
 * Feed post that can be built from JSON and written to a Parcel.
 */
public class FeedPost extends Application implements Refreshable, Parcelable {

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

    private Double rawScore = 0.0;
    /**
     * adjustedScore starts out holding the same value as rawScore, 0.0.
     */
    private Double adjustedScore = rawScore;

    private int score;
    private int rating;
    private int revision = 0;

    private Boolean myLike;
    private Boolean pinned;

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

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    public FeedPost() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Values are written in a fixed order, and reading a Parcel back has to take them in exactly
     * this order and with the same types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {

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
            // writeValue is used for the boxed Double and Boolean fields so that a null can be
            // written as well.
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
            dest.writeInt(category);
            dest.writeInt(urgent);
            dest.writeString(label);
            dest.writeString(note);
        } catch (Exception exception) {
            exception.printStackTrace();

        }

    }

    public void setUrgent(int urgent) {
        this.urgent = urgent;
    }

    /**
     * Nothing is read when the "error" flag is true, and every field keeps its default.
     */
    public FeedPost(c_2 object) {
        try {
            if (!object.b("error")) {
                setId(object.g("id"));
                setFromUserId(object.g("fromUserId"));

                // Only fromGroupFullname and groupId are checked for presence first; all other
                // keys are read directly, so a missing one ends parsing at that point.
                if (object.i("fromGroupFullname"))
                    setFromGroupFullname(object.h("fromGroupFullname"));

                if (object.i("groupId"))
                    setGroupId(object.g("groupId"));

                setPost(object.h("post"));

                setImgUrl(object.h("imgUrl"));

                setLikesCount(object.d("likesCount"));

                setCommentsCount(object.d("commentsCount"));

                // The boxed myLike is set from b, so it stays null only when parsing stopped
                // before this line.
                setMyLike(object.b("myLike"));

                setDescription(object.h("description"));

                setDateStart(object.h("dateStart"));
                setCategory(object.d("category"));
                setUrgent(object.d("urgent"));

                StringBuilder sb = new StringBuilder();
                sb.append("Description : ");
                sb.append(object.h("description"));

            }

        } catch (Throwable t) {
            // A parse failure is swallowed here, and the post keeps whatever fields were set
            // before the failing key.
            try {
                String message = "Could not parse malformed JSON: \"" + object.toString() + "\"";
            } catch (Throwable object2) {
                object.toString();
                throw object2;
            }


        }


        object.toString();

    }

}
