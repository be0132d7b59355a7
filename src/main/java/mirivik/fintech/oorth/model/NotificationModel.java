/*
 * Carries one notification from a JSON row into a Parcelable value that can be saved and restored.
 * The JSON constructor reads each key with an opt call, so missing ones become 0 or empty strings.
 * The Parcel constructor reads back the same nineteen fields, in the order writeToParcel writes
 * them. Apart from construction, only the read status can change, through setStatus.
 */
package mirivik.fintech.oorth.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import mirivik.fintech.oorth.feature.Refreshable;

/**
 * One notification of the signed-in account (notifications.get): its type, who caused it, what it
 * points to (item, post, group or other target) and the texts to show in English and Indonesian.
 * Status 1 means read. Parcelable, so a list of them survives in a saved instance state.
 */
public class NotificationModel implements Refreshable, Parcelable {

    private long id;
    private int type;
    private int status;
    private long itemId;
    private long postId;
    private long groupId;
    private long targetId;
    private String fromName = "";
    private String photoUrl = "";
    private int sex;
    private String groupName = "";
    private String note = "";
    private String subject = "";
    private String titleEn = "";
    private String titleId = "";
    private String contentEn = "";
    private String contentId = "";
    private String timeAgoEn = "";
    private String timeAgoId = "";

    /**
     * Builds from a notifications row. No key is required, so an empty object gives id 0, type 0,
     * status 0 and all texts empty.
     */
    public NotificationModel(JSONObject json) {
        id = json.optLong("id");
        type = json.optInt("type");
        // Comes from isRead; a row without the key gets 0, which differs from the read value 1.
        status = json.optInt("isRead");
        itemId = json.optLong("itemId");
        postId = json.optLong("postId");
        groupId = json.optLong("groupId");
        targetId = json.optLong("targetId");
        fromName = json.optString("fromUserFullname");
        photoUrl = json.optString("fromUserPhotoUrl");
        sex = json.optInt("fromUserSex");
        groupName = json.optString("groupName");
        note = json.optString("note");
        subject = json.optString("subject");
        // Each text comes as an English and an Indonesian copy, under the _en and _id key
        // suffixes; the model keeps both and chooses neither.
        titleEn = json.optString("title_en");
        titleId = json.optString("title_id");
        contentEn = json.optString("content_en");
        contentId = json.optString("content_id");
        timeAgoEn = json.optString("timeAgo_en");
        timeAgoId = json.optString("timeAgo_id");
    }

    public long getId() { return id; }

    public int getType() { return type; }

    public int getStatus() { return status; }

    /**
     * The only setter; the changed value is what writeToParcel writes from then on.
     */
    public void setStatus(int status) { this.status = status; }

    public long getItemId() { return itemId; }

    public long getPostId() { return postId; }

    public long getGroupId() { return groupId; }

    public long getTargetId() { return targetId; }

    public String getFromName() { return fromName; }

    public String getPhotoUrl() { return photoUrl; }

    public int getSex() { return sex; }

    public String getGroupName() { return groupName; }

    public String getNote() { return note; }

    public String getSubject() { return subject; }

    public String getTitleEn() { return titleEn; }

    public String getTitleId() { return titleId; }

    public String getContentEn() { return contentEn; }

    public String getContentId() { return contentId; }

    public String getTimeAgoEn() { return timeAgoEn; }

    public String getTimeAgoId() { return timeAgoId; }

    /**
     * Must read the same types in the same order as writeToParcel: a long, two ints and four
     * longs, then two strings, sex as an int, and nine strings. Any mismatch shifts every later
     * field.
     */
    protected NotificationModel(Parcel in) {
        id = in.readLong();
        type = in.readInt();
        status = in.readInt();
        itemId = in.readLong();
        postId = in.readLong();
        groupId = in.readLong();
        targetId = in.readLong();
        fromName = in.readString();
        photoUrl = in.readString();
        sex = in.readInt();
        groupName = in.readString();
        note = in.readString();
        subject = in.readString();
        titleEn = in.readString();
        titleId = in.readString();
        contentEn = in.readString();
        contentId = in.readString();
        timeAgoEn = in.readString();
        timeAgoId = in.readString();
    }

    /**
     * Writes the nineteen fields in a fixed sequence; a new field needs a write here and a read at
     * the same position, with the same type, in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeLong(itemId);
        dest.writeLong(postId);
        dest.writeLong(groupId);
        dest.writeLong(targetId);
        dest.writeString(fromName);
        dest.writeString(photoUrl);
        dest.writeInt(sex);
        dest.writeString(groupName);
        dest.writeString(note);
        dest.writeString(subject);
        dest.writeString(titleEn);
        dest.writeString(titleId);
        dest.writeString(contentEn);
        dest.writeString(contentId);
        dest.writeString(timeAgoEn);
        dest.writeString(timeAgoId);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Lets Android rebuild NotificationModel objects, and arrays of them, from a parcel, for
     * example when a saved list is restored.
     */
    public static final Creator<NotificationModel> CREATOR = new Creator<NotificationModel>() {
        @Override
        public NotificationModel createFromParcel(Parcel in) {
            return new NotificationModel(in);
        }

        @Override
        public NotificationModel[] newArray(int size) {
            return new NotificationModel[size];
        }
    };
}
