package mirivik.fintech.oorth.model;

import org.json.JSONObject;

import mirivik.fintech.oorth.db.room.entity.ChatRoom;

/**
 * One row of a chat list as the screens show it: the dialog's columns, plus the group it belongs
 * to, the message to open it at and whether it is ticked in a picker.
 */
public class ChatSummary extends ChatRoom {
    private long groupId;
    private String groupName = "";
    private int goToMessageId;
    private boolean selected;

    public ChatSummary() {
    }

    /**
     * Reads one dialog of a chat list reply; keys that are missing keep their defaults.
     */
    public ChatSummary(JSONObject json) {
        fromJson(json);
        groupId = json.optLong("groupId", groupId);
        groupName = json.optString("groupName", groupName);
        goToMessageId = json.optInt("goToMessageId", goToMessageId);
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getWithUserId() {
        return withUserId;
    }

    public void setWithUserId(long withUserId) {
        this.withUserId = withUserId;
    }

    public int getVerified() {
        return withUserVerify;
    }

    public void setWithUserVerify(int withUserVerify) {
        this.withUserVerify = withUserVerify;
    }

    public void setWithUserState(int withUserState) {
        this.withUserState = withUserState;
    }

    public void setWithUserUsername(String withUserUsername) {
        this.withUserUsername = withUserUsername;
    }

    public String getWithUserFullname() {
        return withUserFullname;
    }

    public void setWithUserFullname(String withUserFullname) {
        this.withUserFullname = withUserFullname;
    }

    public String getWithUserPhotoUrl() {
        return withUserPhotoUrl;
    }

    public void setWithUserPhotoUrl(String withUserPhotoUrl) {
        this.withUserPhotoUrl = withUserPhotoUrl;
    }

    public int getWithUserSex() {
        return sex;
    }

    public String getLastMessageAgo() {
        return lastMessageAgo;
    }

    public void setLastMessageAgo(String lastMessageAgo) {
        this.lastMessageAgo = lastMessageAgo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCreateAt(int createAt) {
        this.createAt = createAt;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean isBlocked() {
        return withUserBlocked;
    }

    public long getAuthorId() {
        return authorId;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getGoToMessageId() {
        return goToMessageId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
