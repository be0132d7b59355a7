/*
 * Builds a friend row from either of two JSON shapes, from a parcel, or empty for filling through
 * setters. Each JSON read tries the friend-list key first and falls back to the plain account key,
 * so the same constructor serves rows that carry friendUserId and rows that carry only id.
 * writeToParcel and the Parcel constructor must stay in the same order. The selected flag travels
 * only through the parcel and setSelected, never through JSON.
 */
package mirivik.fintech.oorth.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import mirivik.fintech.oorth.feature.Refreshable;

/**
 * One row of a friend list (friends.get, group.friendToInvite): the friend's account, names, photo,
 * chat with the signed-in user and the flags the lists show. Built from a JSON row or filled by hand
 * from a chat target; parcelled so lists survive a restart.
 */
public class Friend implements Refreshable, Parcelable {

    private long accountId;
    private long chatId;
    private String fullname = "";
    private String username = "";
    private String avatarUrl = "";
    private int gender;
    private int friendsCount;
    private String timeAgo = "";
    /**
     * Starts at 1, the same default the JSON constructor applies, so an empty Friend and one from
     * a row without allowMessages agree.
     */
    private int allowMessages = 1;
    private boolean online;
    private boolean profileIcon;
    private boolean following;
    private boolean invited;
    private boolean hidden;
    private boolean selected;

    public Friend() {
    }

    public Friend(JSONObject json) {
        // Example: {"friendUserId":7,"id":3} gives 7, {"id":42} gives 42, and a row with neither
        // key gives 0.
        accountId = json.optLong("friendUserId", json.optLong("id"));
        chatId = json.optLong("chatId");
        fullname = json.optString("friendUserFullname", json.optString("fullname"));
        username = json.optString("friendUserUsername", json.optString("username"));
        avatarUrl = json.optString("friendUserPhoto", json.optString("lowPhotoUrl"));
        gender = json.optInt("sex");
        friendsCount = json.optInt("friendsCount");
        timeAgo = json.optString("timeAgo");
        allowMessages = json.optInt("allowMessages", 1);
        online = json.optBoolean("online");
        // True only for the value 1. friendUserVerify wins over verify, so a row with
        // friendUserVerify 0 and verify 1 still gives false.
        profileIcon = json.optInt("friendUserVerify", json.optInt("verify")) == 1;
        following = json.optBoolean("follow");
        invited = json.optBoolean("invited");
        hidden = json.optBoolean("hidden");
    }

    /**
     * Reads the nine scalar fields in writeToParcel's order, then the flags; changing one side
     * without the other shifts every later value.
     */
    protected Friend(Parcel in) {
        accountId = in.readLong();
        chatId = in.readLong();
        fullname = in.readString();
        username = in.readString();
        avatarUrl = in.readString();
        gender = in.readInt();
        friendsCount = in.readInt();
        timeAgo = in.readString();
        allowMessages = in.readInt();
        // The array must have the six slots writeToParcel writes, since readBooleanArray fills an
        // array the caller sizes; indexes 0 to 5 follow the write order.
        boolean[] flags = new boolean[6];
        in.readBooleanArray(flags);
        online = flags[0];
        profileIcon = flags[1];
        following = flags[2];
        invited = flags[3];
        hidden = flags[4];
        selected = flags[5];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(accountId);
        dest.writeLong(chatId);
        dest.writeString(fullname);
        dest.writeString(username);
        dest.writeString(avatarUrl);
        dest.writeInt(gender);
        dest.writeInt(friendsCount);
        dest.writeString(timeAgo);
        dest.writeInt(allowMessages);
        // Packs the six flags into one array in the order online, profileIcon, following, invited,
        // hidden, selected, which the Parcel constructor unpacks by index.
        dest.writeBooleanArray(new boolean[]{online, profileIcon, following, invited, hidden, selected});
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Lets Android rebuild a Friend, and an array of them, from a parcel through the Parcel
     * constructor.
     */
    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            return new Friend(in);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public int getAllowMessages() {
        return allowMessages;
    }

    public void setAllowMessages(int allowMessages) {
        this.allowMessages = allowMessages;
    }

    public boolean isOnline() {
        return online;
    }

    public boolean hasProfileIcon() {
        return profileIcon;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public boolean isInvited() {
        return invited;
    }

    public void setInvited(boolean invited) {
        this.invited = invited;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Apart from the parcel, the only writer of selected; the JSON constructor leaves it false.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
