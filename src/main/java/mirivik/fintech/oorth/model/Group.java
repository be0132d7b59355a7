/*
 * Reads one community row from JSON and, with no setters, never changes it afterwards; missing
 * keys leave 0, false or empty strings.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

import mirivik.fintech.oorth.feature.Refreshable;

/**
 * One of the signed-in user's communities as group.getMyGroups lists it, offered when a post or
 * repost is sent into a community.
 */
public class Group implements Refreshable {

    private long id;
    private String fullName = "";
    private String username = "";
    private String normalPhotoUrl = "";
    private int membersCount;
    private boolean verified;

    public Group(JSONObject json) {
        id = json.optLong("id");
        fullName = json.optString("fullname");
        username = json.optString("username");
        // Uses lowPhotoUrl only when the row has no normalPhotoUrl.
        normalPhotoUrl = json.optString("normalPhotoUrl", json.optString("lowPhotoUrl"));
        // The member count comes from followersCount.
        membersCount = json.optInt("followersCount");
        // Only a verify value of exactly 1 sets the flag; 0, 2 or a missing key leave it false.
        verified = json.optInt("verify") == 1;
    }

    public long getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }

    public String getUsername() {
        return username;
    }

    public String getNormalPhotoUrl() {
        return normalPhotoUrl;
    }

    public int getMembersCount() {
        return membersCount;
    }

    public boolean isVerified() {
        return verified;
    }
}
