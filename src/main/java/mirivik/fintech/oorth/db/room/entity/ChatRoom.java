/*
 * Holds the shared column set and JSON parsing for the three chat-list tables. fromJson copies
 * server values onto the public fields while keeping any field whose key is missing, and the
 * getters and setters wrap a few of those fields for callers that prefer methods.
 */
package mirivik.fintech.oorth.db.room.entity;

import org.json.JSONObject;

/**
 * One chat dialog as the chat list keeps it. ChatRoomPersonal, ChatRoomCommunity and ChatRoomGroup
 * share these 25 columns; their DAOs read and write the fields directly, and chatType tells the
 * three kinds apart (1 personal, 2 community, 3 group).
 */
public abstract class ChatRoom {
    public int id;
    public long fromUserId;
    public long toUserId;
    public long withUserId;
    public int withUserVerify;
    public int withUserState;
    public String withUserUsername;
    public String withUserFullname;
    public String withUserPhotoUrl;
    public String lastMessage;
    public String lastMessageAgo;
    public long lastMessageCreateAt;
    public int newMessagesCount;
    public String date;
    /**
     * Declared as an int, unlike lastMessageCreateAt, which is a long; fromJson reads each with
     * the matching optInt or optLong.
     */
    public int createAt;
    public String timeAgo;
    public String lastAuthorize_ago;
    public boolean online;
    public boolean withUserBlocked;
    public int sex;
    public String toUserId_lastView;
    public String fromUserId_lastView;
    /**
     * Starts as "0" rather than null, and fromJson keeps that value when the JSON has no removeAt
     * key.
     */
    public String removeAt = "0";
    public long authorId;
    public long chatType;

    /**
     * Reads a dialog as the server sends it (chat.getChatDialogById); the keys are the column
     * names, and a missing key keeps the field's default.
     */
    public void fromJson(JSONObject json) {
        // Each field's current value is passed as the fallback, so calling fromJson on an already
        // filled object merges the new JSON into it rather than resetting absent fields.
        id = json.optInt("id", id);
        fromUserId = json.optLong("fromUserId", fromUserId);
        toUserId = json.optLong("toUserId", toUserId);
        withUserId = json.optLong("withUserId", withUserId);
        withUserVerify = json.optInt("withUserVerify", withUserVerify);
        withUserState = json.optInt("withUserState", withUserState);
        withUserUsername = json.optString("withUserUsername", withUserUsername);
        withUserFullname = json.optString("withUserFullname", withUserFullname);
        withUserPhotoUrl = json.optString("withUserPhotoUrl", withUserPhotoUrl);
        lastMessage = json.optString("lastMessage", lastMessage);
        lastMessageAgo = json.optString("lastMessageAgo", lastMessageAgo);
        lastMessageCreateAt = json.optLong("lastMessageCreateAt", lastMessageCreateAt);
        newMessagesCount = json.optInt("newMessagesCount", newMessagesCount);
        date = json.optString("date", date);
        createAt = json.optInt("createAt", createAt);
        timeAgo = json.optString("timeAgo", timeAgo);
        lastAuthorize_ago = json.optString("lastAuthorize_ago", lastAuthorize_ago);
        online = json.optBoolean("online", online);
        withUserBlocked = json.optBoolean("withUserBlocked", withUserBlocked);
        sex = json.optInt("sex", sex);
        toUserId_lastView = json.optString("toUserId_lastView", toUserId_lastView);
        fromUserId_lastView = json.optString("fromUserId_lastView", fromUserId_lastView);
        removeAt = json.optString("removeAt", removeAt);
        // chatType is not read from the JSON, so it keeps whatever was set before, for example
        // through setChatType when the row is placed in one of the three tables.
        authorId = json.optLong("authorId", authorId);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getChatType() {
        // Narrows the stored long to an int; the kind values 1 to 3 pass through unchanged.
        return (int) chatType;
    }

    public void setChatType(long chatType) {
        this.chatType = chatType;
    }

    public String getUsername() {
        // Gets and sets withUserUsername, the other participant's username, under a shorter name.
        return withUserUsername;
    }

    public void setUsername(String username) {
        this.withUserUsername = username;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageCreateAt() {
        return lastMessageCreateAt;
    }

    public void setLastMessageCreateAt(long lastMessageCreateAt) {
        this.lastMessageCreateAt = lastMessageCreateAt;
    }

    public int getNewMessagesCount() {
        return newMessagesCount;
    }

    public void setNewMessagesCount(int newMessagesCount) {
        this.newMessagesCount = newMessagesCount;
    }
}
