/*
 * Holds one person's profile data, filled either by the JSON constructor or field by field through
 * setters. The constructor maps server keys onto private fields, several of them with an
 * alternative spelling tried as a fallback, and keeps the whole source object as text in
 * profileInfo. follow sends a request for the signed-in account through App's request queue, using
 * this profile's id, and does not change the follow flag itself.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;
import com.android.volley.Request;
import mirivik.fintech.oorth.util.ApiRequest;

/**
 * A person (or a community shown as one) as the server describes it: the signed-in profile from
 * profile.get, a member or follower row from profile.followers, a guest of an event, a search hit.
 * Built from the JSON object or filled field by field; every key is optional.
 */
public class UserProfile4 implements Refreshable {

    /**
     * Every String field starts as an empty string, so a profile built with the empty constructor
     * returns non-null text from its getters.
     */
    private long id;
    private String fullname = "";
    private String username = "";
    private String photoUrl = "";
    private String lowPhotoUrl = "";
    private String normalPhotoUrl = "";
    private String bigPhotoUrl = "";
    private String coverUrl = "";
    private int sex;
    private int verify;
    private int accountType;
    private int state;
    private int photoState;
    private int friendsCount;
    private int membersCount;
    private boolean online;
    private boolean follow;
    private boolean follower;
    private boolean friend;
    private boolean member;
    private boolean attend;
    private long chatId;
    private long memberId;
    private String timeAgo = "";
    private String attendanceTime = "";
    private String role = "";
    private double distance;
    private int balance;
    private String bio = "";
    private String location = "";
    private String email = "";
    private String phone = "";
    private String facebookPage = "";
    private String instagramPage = "";
    private int year;
    private int month;
    private int day;
    private int showMap;
    private String minat = "";
    private String profileInfo = "";

    public UserProfile4() {
    }

    public UserProfile4(JSONObject json) {
        // Reads that pass no fallback give "", 0 or false for a missing key. A profile object
        // missing most keys still builds, with those fields at their defaults.
        id = json.optLong("id");
        fullname = json.optString("fullname");
        username = json.optString("username");
        lowPhotoUrl = json.optString("lowPhotoUrl");
        normalPhotoUrl = json.optString("normalPhotoUrl");
        bigPhotoUrl = json.optString("bigPhotoUrl");
        // lowPhotoUrl must be read before this line so it can serve as the fallback. An object
        // with only lowPhotoUrl "x" gives photoUrl "x".
        photoUrl = json.optString("photoUrl", lowPhotoUrl);
        coverUrl = json.optString("coverUrl");
        sex = json.optInt("sex");
        verify = json.optInt("verify");
        // The inner call runs first and is used only when accountType is missing or not a number;
        // if both are absent the result is 0.
        accountType = json.optInt("accountType", json.optInt("account_type"));
        state = json.optInt("state");
        photoState = json.optInt("photoState");
        friendsCount = json.optInt("friendsCount");
        // The members count is filled from the followersCount key.
        membersCount = json.optInt("followersCount");
        online = json.optBoolean("online");
        follow = json.optBoolean("follow");
        follower = json.optBoolean("follower");
        friend = json.optBoolean("friend");
        member = json.optBoolean("member");
        // attend is stored as a flag: 1 or any positive number gives true, while 0, a negative
        // number or a missing key gives false.
        attend = json.optInt("attend") > 0;
        chatId = json.optLong("chatId");
        memberId = json.optLong("memberId");
        timeAgo = json.optString("timeAgo");
        attendanceTime = json.optString("attendance_time");
        role = json.optString("role");
        distance = json.optDouble("distance", 0);
        balance = json.optInt("balance");
        // status wins over bio when both are present; if neither is present bio is "".
        bio = json.optString("status", json.optString("bio"));
        location = json.optString("location");
        email = json.optString("email");
        phone = json.optString("phone");
        // The snake_case keys are tried first and the camelCase keys only when those are absent;
        // the same applies to Instagram below.
        facebookPage = json.optString("fb_page", json.optString("facebookPage"));
        instagramPage = json.optString("instagram_page", json.optString("instagramPage"));
        year = json.optInt("year");
        month = json.optInt("month");
        day = json.optInt("day");
        showMap = json.optInt("show_map");
        // opt returns the raw value, and String.valueOf turns an array or number into its JSON
        // text, so [1,2] becomes "[1,2]". The has check keeps a missing key from becoming "null".
        minat = json.has("minat") ? String.valueOf(json.opt("minat")) : "";
        // The source object is kept whole, so keys not mapped above can still be read from
        // profileInfo.
        profileInfo = json.toString();
    }

    /**
     * Follows this profile for the signed-in account (profile.follow); the caller updates its row
     * at once.
     */
    public void follow() {
        ApiRequest request = new ApiRequest(Request.Method.POST, "https://app.example/api/v2/method/profile.follow", null,
                response -> { }, error -> { }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The account id and access token come from App's signed-in account, while
                // profileId comes from this object's id.
                params.put("accountId", Long.toString(App.getInstance().getId()));
                params.put("accessToken", App.getInstance().getAccessToken());
                params.put("profileId", Long.toString(id));
                return params;
            }
        };
        App.getInstance().addToRequestQueue(request);
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }

    public String getFullname() { return fullname; }
    public void setFullname(String fullname) { this.fullname = fullname; }

    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }

    public String getPhotoUrl() { return photoUrl; }

    public String getLowPhotoUrl() { return lowPhotoUrl; }
    public void setLowPhotoUrl(String lowPhotoUrl) {
        this.lowPhotoUrl = lowPhotoUrl;
        // photoUrl is filled only while it is empty. A fresh profile given "a" then "b" keeps
        // photoUrl "a", while lowPhotoUrl ends as "b".
        if (photoUrl == null || photoUrl.length() == 0) photoUrl = lowPhotoUrl;
    }

    public String getNormalPhotoUrl() { return normalPhotoUrl; }
    public void setNormalPhotoUrl(String normalPhotoUrl) { this.normalPhotoUrl = normalPhotoUrl; }

    public void setBigPhotoUrl(String bigPhotoUrl) { this.bigPhotoUrl = bigPhotoUrl; }

    public String getCoverUrl() { return coverUrl; }

    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }

    /**
     * This is true only when verify is exactly 1.
     */
    public boolean isVerified() { return verify == 1; }
    public void setVerify(int verify) { this.verify = verify; }

    public int getAccountType() { return accountType; }
    public void setAccountType(int accountType) { this.accountType = accountType; }

    public int getState() { return state; }

    public int getPhotoState() { return photoState; }

    public int getFriendsCount() { return friendsCount; }
    public void setFriendsCount(int friendsCount) { this.friendsCount = friendsCount; }

    public int getMembersCount() { return membersCount; }
    public void setMembersCount(int membersCount) { this.membersCount = membersCount; }

    public boolean isOnline() { return online; }

    public boolean isFollow() { return follow; }
    public void setFollow(boolean follow) { this.follow = follow; }

    public boolean isFollower() { return follower; }

    public boolean isFriend() { return friend; }

    public boolean isMember() { return member; }

    public boolean isAttend() { return attend; }
    public void setAttend(boolean attend) { this.attend = attend; }

    public long getChatId() { return chatId; }

    public long getMemberId() { return memberId; }

    public String getTimeAgo() { return timeAgo; }

    public String getAttendanceTime() { return attendanceTime; }
    public void setAttendanceTime(String attendanceTime) { this.attendanceTime = attendanceTime; }

    public String getRole() { return role; }

    public double getDistance() { return distance; }

    public int getBalance() { return balance; }

    public String getBio() { return bio; }

    public String getLocation() { return location; }

    public String getEmail() { return email; }

    public String getPhone() { return phone; }

    public String getFacebookPage() { return facebookPage; }

    public String getInstagramPage() { return instagramPage; }

    public int getYear() { return year; }

    public int getMonth() { return month; }

    public int getDay() { return day; }

    public int getShowMap() { return showMap; }

    /**
     * minat is the text form of whatever value the server sent, or "" when the key was absent.
     */
    public String getMinat() { return minat; }

    /**
     * The profile as the server sent it, kept as JSON text.
     */
    public String getProfileInfo() { return profileInfo; }

    /**
     * The words the person wrote about themselves.
     */
    public String getProfileDetails() { return bio; }

    /**
     * The person's name, as lists and spinners that take the object itself show it.
     */
    @Override
    public String toString() { return fullname; }
}
