/*
 * Adds four screen-side fields to the inherited ChatRoom columns and makes the whole row
 * Parcelable. A row is built either from a JSON reply or from a Parcel, and is written back with
 * writeToParcel. For JSON, fromJson fills the inherited fields and then the three group and
 * message keys are read here. The two parcel methods must handle the same 29 fields in the same
 * order, with booleans carried as ints.
 */
package mirivik.fintech.oorth.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import mirivik.fintech.oorth.db.room.entity.ChatRoom;

/**
 * One row of a chat list as the screens show it: the dialog's columns, plus the group it belongs
 * to, the message to open it at and whether it is ticked in a picker. Screens hand lists of them
 * on in a Bundle.
 */
public class ChatSummary extends ChatRoom implements Parcelable {
    private long groupId;
    /**
     * Starts as "", which the JSON constructor also uses as its fallback.
     */
    private String groupName = "";
    private int goToMessageId;
    /**
     * Not read from JSON, so a JSON-built row starts unticked. It is carried through the Parcel,
     * so a list passed on keeps its ticks.
     */
    private boolean selected;

    public ChatSummary() {
    }

    /**
     * Reads one dialog of a chat list reply; keys that are missing keep their defaults.
     */
    public ChatSummary(JSONObject json) {
        fromJson(json);
        // Each key falls back to the field's current value, 0 or "" from the initialisers. For
        // example, a reply without groupName keeps "" rather than null.
        groupId = json.optLong("groupId", groupId);
        groupName = json.optString("groupName", groupName);
        goToMessageId = json.optInt("goToMessageId", goToMessageId);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering a field, or
     * adding one on only one side, shifts every read after it.
     */
    protected ChatSummary(Parcel in) {
        id = in.readInt();
        fromUserId = in.readLong();
        toUserId = in.readLong();
        withUserId = in.readLong();
        withUserVerify = in.readInt();
        withUserState = in.readInt();
        withUserUsername = in.readString();
        withUserFullname = in.readString();
        withUserPhotoUrl = in.readString();
        lastMessage = in.readString();
        lastMessageAgo = in.readString();
        lastMessageCreateAt = in.readLong();
        newMessagesCount = in.readInt();
        date = in.readString();
        createAt = in.readInt();
        timeAgo = in.readString();
        lastAuthorize_ago = in.readString();
        // Booleans travel as ints: 1 reads as true and any other value as false.
        online = in.readInt() == 1;
        withUserBlocked = in.readInt() == 1;
        sex = in.readInt();
        toUserId_lastView = in.readString();
        fromUserId_lastView = in.readString();
        removeAt = in.readString();
        authorId = in.readLong();
        chatType = in.readLong();
        groupId = in.readLong();
        groupName = in.readString();
        goToMessageId = in.readInt();
        selected = in.readInt() == 1;
    }

    /**
     * Required by Parcelable; it rebuilds single rows and creates arrays of rows when a Bundle or
     * Intent is unpacked.
     */
    public static final Creator<ChatSummary> CREATOR = new Creator<ChatSummary>() {
        @Override
        public ChatSummary createFromParcel(Parcel in) {
            return new ChatSummary(in);
        }

        @Override
        public ChatSummary[] newArray(int size) {
            return new ChatSummary[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /** Written in the order the Parcel constructor reads. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(fromUserId);
        dest.writeLong(toUserId);
        dest.writeLong(withUserId);
        dest.writeInt(withUserVerify);
        dest.writeInt(withUserState);
        dest.writeString(withUserUsername);
        dest.writeString(withUserFullname);
        dest.writeString(withUserPhotoUrl);
        dest.writeString(lastMessage);
        dest.writeString(lastMessageAgo);
        dest.writeLong(lastMessageCreateAt);
        dest.writeInt(newMessagesCount);
        dest.writeString(date);
        dest.writeInt(createAt);
        dest.writeString(timeAgo);
        dest.writeString(lastAuthorize_ago);
        dest.writeInt(online ? 1 : 0);
        dest.writeInt(withUserBlocked ? 1 : 0);
        dest.writeInt(sex);
        dest.writeString(toUserId_lastView);
        dest.writeString(fromUserId_lastView);
        dest.writeString(removeAt);
        dest.writeLong(authorId);
        dest.writeLong(chatType);
        dest.writeLong(groupId);
        dest.writeString(groupName);
        dest.writeInt(goToMessageId);
        dest.writeInt(selected ? 1 : 0);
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

    /**
     * Reads withUserVerify; the class has no getter named getWithUserVerify.
     */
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

    /**
     * Only screens set this flag. It is written to the Parcel, so the ticks survive when a list is
     * handed on in a Bundle.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
