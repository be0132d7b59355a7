package mirivik.fintech.oorth.model;

/**
 * A community shown on the nearby-communities map (radius_komunitas.get). The map screen reads it
 * through generic names: code is the community id, label its full name, category its username
 * (matched against the marker snippet), owner the photo URL, level the list level, active the
 * active flag, type the "accept" state of the account's join request and url the author's id.
 */
public class LocationItem {

    private final String groupId;
    private final String fullname;
    private final String username;
    private final String photoUrl;
    private final double latitude;
    private final double longitude;
    private final boolean follow;
    private final int level;
    private final String accept;
    private final boolean active;
    private final String authorId;
    private final String communityName;
    private final boolean employee;

    public LocationItem(String groupId, String fullname, String username, String photoUrl, double latitude,
                        double longitude, boolean follow, int level, String accept, boolean active,
                        String authorId, String communityName, boolean employee) {
        this.groupId = groupId;
        this.fullname = fullname;
        this.username = username;
        this.photoUrl = photoUrl;
        this.latitude = latitude;
        this.longitude = longitude;
        this.follow = follow;
        this.level = level;
        this.accept = accept;
        this.active = active;
        this.authorId = authorId;
        this.communityName = communityName;
        this.employee = employee;
    }

    public String getCode() { return groupId; }

    public String getLabel() { return fullname; }

    public String getCategory() { return username; }

    public String getOwner() { return photoUrl; }

    public int getLevel() { return level; }

    public boolean isActive() { return active; }

    public String getType() { return accept; }

    public String getUrl() { return authorId; }
}
