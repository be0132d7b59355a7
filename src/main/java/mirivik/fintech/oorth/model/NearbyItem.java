package mirivik.fintech.oorth.model;

import mirivik.fintech.oorth.feature.Refreshable;

/**
 * A friend shown on the nearby map (geo.getNearby). The map screen reads it through generic names:
 * code is the user id, label the full name, category the username (matched against the marker),
 * owner the photo URL, level the chat id, active the online state, type the last-seen text and url
 * the sex code.
 */
public class NearbyItem implements Refreshable {

    private final String userId;
    private final String fullname;
    private final String username;
    private final String photoUrl;
    private final double latitude;
    private final double longitude;
    private final boolean online;
    private final int chatId;
    private final String timeAgo;
    private final boolean friend;
    private final String sex;
    private final String communityName;
    private final boolean employee;

    public NearbyItem(String userId, String fullname, String username, String photoUrl, double latitude,
                      double longitude, boolean online, int chatId, String timeAgo, boolean friend,
                      String sex, String communityName, boolean employee) {
        this.userId = userId;
        this.fullname = fullname;
        this.username = username;
        this.photoUrl = photoUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        this.online = online;
        this.chatId = chatId;
        this.timeAgo = timeAgo;
        this.friend = friend;
        this.sex = sex;
        this.communityName = communityName;
        this.employee = employee;
    }

    public String getCode() { return userId; }

    public String getLabel() { return fullname; }

    public String getCategory() { return username; }

    public String getOwner() { return photoUrl; }

    public int getLevel() { return chatId; }

    public boolean isActive() { return online; }

    public String getType() { return timeAgo; }

    public String getUrl() { return sex; }
}
