package mirivik.fintech.oorth.model;

import org.json.JSONObject;

import mirivik.fintech.oorth.feature.Refreshable;

/**
 * One notification of the signed-in account (notifications.get): its type, who caused it, what it
 * points to (item, post, group or other target) and the texts to show in English and Indonesian.
 * Status 1 means read.
 */
public class NotificationModel implements Refreshable {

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

    public NotificationModel(JSONObject json) {
        id = json.optLong("id");
        type = json.optInt("type");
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
}
