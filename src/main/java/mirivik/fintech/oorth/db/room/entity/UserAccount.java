/*
 * Keeps the signed-in account's profile, privacy and notification switches, counters, location and
 * tokens in memory, with each field starting at a fixed default. parseAccount fills them from a
 * server reply. It checks the error and account keys, copies the first element of the account
 * array, then reads accountId and accessToken from the top level. While parsing it asks
 * App.getInstance() for the current location and language, and FirebaseInstanceId for a push token
 * when none is stored. The remaining methods are single-field accessors plus onErrorCode, whose
 * body is empty.
 */
package mirivik.fintech.oorth.db.room.entity;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import mirivik.fintech.oorth.app.App;

public class UserAccount {
    private long accountId = 0;
    private  String username = "";
    private String fullname = "";
    /**
     * Starts at 2 and is replaced from the unguarded state key once parseAccount reaches it.
     */
    private int state = 2;
    private int verify = 0;
    private int balance = 0;
    private String fbId = "";
    private int friendsCount = 0;
    private int communityCount = 0;
    private int passwordChanged = 1;
    /**
     * Each allow field starts at 1. parseAccount reads each one from a key of the same name with
     * no has() check, so a missing key throws, and that field and every one after it keep their
     * current values.
     */
    private int allowComments = 1;
    private int allowPhotosComments = 1;
    private int allowVideoComments = 1;
    private int allowMessages = 1;
    private int allowLikesGCM = 1;
    private int allowCommentsGCM = 1;
    private int allowFollowersGCM = 1;
    private int allowGiftsGCM = 1;
    private int allowMessagesGCM = 1;
    private int allowCommentReplyGCM = 1;
    private String lowPhotoUrl = "";
    private String coverUrl = "";
    private int allowShowMyInfo = 1;
    private int allowShowMyVideos = 1;
    private int allowShowMyFriends = 1;
    private int allowShowMyPhotos = 1;
    private int allowShowMyGifts = 1;
    private int communityStatus = 0;
    /**
     * Starts at 0, but parseAccount writes 1 when googleId is absent. A never-parsed account
     * therefore returns 0, while one parsed from a reply without the key returns 1.
     */
    private int googleId = 0;
    private int notificationsCount = 0;
    private int messagesCount = 0;
    private int guestsCount = 0;
    private double latitude = 0;
    private double longitude = 0;
    private int firstLogin = 0;
    private int countMinat = 0;
    private String accessToken = "";
    /**
     * Starting as "" lets the getPushToken().length() check in parseAccount run on the first call,
     * which then asks Firebase for a token.
     */
    private String pushToken = "";
    private String hashId = "";
    private int ghost;
    private int admob;
    private String glId = "";
    /**
     * Replaced only when App has no language and the reply carries a language key; otherwise this
     * value stays.
     */
    private String language = "id";
    private String phone = "", email = "";
    public String getPushToken() {
        return pushToken;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public int getGhost() {
        return ghost;
    }

    public void setCommunityStatus(int communityStatus) {
        this.communityStatus = communityStatus;
    }

    public String getGlId() {
        return glId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getGoogleId() {
        return googleId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getGuestsCount() {
        return guestsCount;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setMessagesCount(int messagesCount) {
        this.messagesCount = messagesCount;
    }

    public int getCommunityStatus() {
        return communityStatus;
    }

    public void setNotificationsCount(int notificationsCount) {
        this.notificationsCount = notificationsCount;
    }

    public String getLanguage() {
        return language;
    }

    public void setHashId(String hashId) {
        this.hashId = hashId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setPasswordChanged(int passwordChanged) {
        this.passwordChanged = passwordChanged;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMessagesCount() {
        return messagesCount;
    }

    public void setLowPhotoUrl(String lowPhotoUrl) {
        this.lowPhotoUrl = lowPhotoUrl;
    }

    public int getNotificationsCount() {
        return notificationsCount;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getHashId() {
        return hashId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getPasswordChanged() {
        return passwordChanged;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public String getPhone() {
        return phone;
    }

    public String getLowPhotoUrl() {
        return lowPhotoUrl;
    }

    public int getState() {
        return state;
    }

    public String getUsername() {
        return username;
    }

    public int getVerify() {
        return verify;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAdmob(int admob) {
        this.admob = admob;
    }

    public void setAllowCommentReplyGCM(int allowCommentReplyGCM) {
        this.allowCommentReplyGCM = allowCommentReplyGCM;
    }

    public void setAllowComments(int allowComments) {
        this.allowComments = allowComments;
    }

    public void setAllowCommentsGCM(int allowCommentsGCM) {
        this.allowCommentsGCM = allowCommentsGCM;
    }

    public void setAllowFollowersGCM(int allowFollowersGCM) {
        this.allowFollowersGCM = allowFollowersGCM;
    }

    public void setAllowGiftsGCM(int allowGiftsGCM) {
        this.allowGiftsGCM = allowGiftsGCM;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAllowLikesGCM(int allowLikesGCM) {
        this.allowLikesGCM = allowLikesGCM;
    }

    public int getAdmob() {
        return admob;
    }

    public void setAllowMessages(int allowMessages) {
        this.allowMessages = allowMessages;
    }

    public int getAllowCommentReplyGCM() {
        return allowCommentReplyGCM;
    }

    public void setAllowMessagesGCM(int allowMessagesGCM) {
        this.allowMessagesGCM = allowMessagesGCM;
    }

    public int getAllowComments() {
        return allowComments;
    }

    public void setAllowPhotosComments(int allowPhotosComments) {
        this.allowPhotosComments = allowPhotosComments;
    }

    public int getAllowCommentsGCM() {
        return allowCommentsGCM;
    }

    public void setAllowShowMyFriends(int allowShowMyFriends) {
        this.allowShowMyFriends = allowShowMyFriends;
    }

    public int getAllowFollowersGCM() {
        return allowFollowersGCM;
    }

    public void setAllowShowMyGifts(int allowShowMyGifts) {
        this.allowShowMyGifts = allowShowMyGifts;
    }

    public int getAllowGiftsGCM() {
        return allowGiftsGCM;
    }

    public void setAllowShowMyInfo(int allowShowMyInfo) {
        this.allowShowMyInfo = allowShowMyInfo;
    }

    public int getAllowLikesGCM() {
        return allowLikesGCM;
    }

    public void setAllowShowMyPhotos(int allowShowMyPhotos) {
        this.allowShowMyPhotos = allowShowMyPhotos;
    }

    public int getAllowMessages() {
        return allowMessages;
    }

    public void setAllowShowMyVideos(int allowShowMyVideos) {
        this.allowShowMyVideos = allowShowMyVideos;
    }

    public int getAllowMessagesGCM() {
        return allowMessagesGCM;
    }

    public void setAllowVideoComments(int allowVideoComments) {
        this.allowVideoComments = allowVideoComments;
    }

    public int getAllowPhotosComments() {
        return allowPhotosComments;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getAllowShowMyFriends() {
        return allowShowMyFriends;
    }

    public void setCommunityCount(int communityCount) {
        this.communityCount = communityCount;
    }

    public int getAllowShowMyGifts() {
        return allowShowMyGifts;
    }

    public void setCountMinat(int countMinat) {
        this.countMinat = countMinat;
    }

    public int getAllowShowMyInfo() {
        return allowShowMyInfo;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getAllowShowMyPhotos() {
        return allowShowMyPhotos;
    }

    /**
     * Returns true only when the reply passes the three gate checks below and no JSONException is thrown
     * while reading. It returns false when "error" fails its check, when "error" is true, or when
     * "account" fails its check. Fields set before a thrown JSONException keep their new values, so a false
     * result can leave the object partly updated.
     */
    public boolean parseAccount(JSONObject js){
        js.toString();
        try {
            // The code goes to onErrorCode before the error flag is checked, so the call happens
            // even when the reply later parses as success. A non-integer error_code throws, and
            // parseAccount returns false at once.
            if (js.has("error_code")) {
                onErrorCode(js.getInt("error_code"));
            }
            // Example: {"error":false,"account":[...]} passes all three gates, {"error":true}
            // returns false, and a reply without "error" returns false even when it has "account".
            if (!js.has("error")) return false;
            if(js.getBoolean("error")) return false;
            if (!js.has("account")) return false;

            // A missing hash_id stores the text "invalid data", and this happens before the
            // account array is read.
            setHashId(js.has("hash_id") ? js.getString("hash_id") : "invalid data");
            String hashIdLabel = "HASH ID : " + getHashId();
            // If "account" is not an array, getJSONArray throws and the method returns false with
            // hashId already written.
            JSONArray data = js.getJSONArray("account");
            if (data.length() > 0) {
                // Only the first element is read and any others are ignored. The cast throws
                // ClassCastException for a non-object element, which the JSONException handler
                // does not catch, so it reaches the caller.
                JSONObject dataObj = (JSONObject) data.get(0);
                dataObj.toString();




                // Fields read without a guard have no fallback. A JSONException thrown by any of them ends
                // the parse with false, and later fields stay untouched.
                setUsername(dataObj.getString("username"));
                setFullname(dataObj.getString("fullname"));
                setState(dataObj.getInt("state"));
                setAdmob(dataObj.getInt("admob"));
                setGhost(dataObj.getInt("ghost"));
                setVerify(dataObj.getInt("verify"));
                setBalance(dataObj.getInt("balance"));
                setFbId(dataObj.getString("fb_id"));
                setFriendsCount(dataObj.has("friendsCount") ? dataObj.getInt("friendsCount") : 0);
                setCommunityCount(dataObj.has("jumlah_komunitas") ? dataObj.getInt("jumlah_komunitas") : 0);
                setGoogleId(dataObj.has("googleId") ? dataObj.getInt("googleId") : 1);
                setPasswordChanged(dataObj.has("password_changed") ? dataObj.getInt("password_changed") : 1);
                setAllowComments(dataObj.getInt("allowComments"));
                setAllowPhotosComments(dataObj.getInt("allowPhotosComments"));
                setAllowVideoComments(dataObj.getInt("allowVideoComments"));
                setAllowMessages(dataObj.getInt("allowMessages"));
                setAllowLikesGCM(dataObj.getInt("allowLikesGCM"));
                setAllowCommentsGCM(dataObj.getInt("allowCommentsGCM"));
                setAllowFollowersGCM(dataObj.getInt("allowFollowersGCM"));
                setAllowGiftsGCM(dataObj.getInt("allowGiftsGCM"));
                setAllowMessagesGCM(dataObj.getInt("allowMessagesGCM"));
                setAllowCommentReplyGCM(dataObj.getInt("allowCommentReplyGCM"));
                setLowPhotoUrl(dataObj.getString("lowPhotoUrl"));
                setCoverUrl(dataObj.getString("coverUrl"));
                setAllowShowMyInfo(dataObj.getInt("allowShowMyInfo"));
                setAllowShowMyVideos(dataObj.getInt("allowShowMyVideos"));
                setAllowShowMyFriends(dataObj.getInt("allowShowMyFriends"));
                setAllowShowMyPhotos(dataObj.getInt("allowShowMyPhotos"));
                setAllowShowMyGifts(dataObj.getInt("allowShowMyGifts"));
                setCommunityStatus(dataObj.has("jumlah_komunitas") ? dataObj.getInt("jumlah_komunitas") : 0);

                setPhone(dataObj.has("phone") ? dataObj.getString("phone") : "");
                setEmail(dataObj.has("email") ? dataObj.getString("email") : "");
                // Unlike phone and email, which reset to "" when absent, gl_id, notificationsCount
                // and messagesCount keep their earlier values when their keys are missing.
                if (dataObj.has("gl_id")) {
                    setGlId(dataObj.getString("gl_id"));
                }
                if (dataObj.has("notificationsCount")) {
                    setNotificationsCount(dataObj.getInt("notificationsCount"));
                }
                if (dataObj.has("messagesCount")) {
                    setMessagesCount(dataObj.getInt("messagesCount"));
                }


                // guestsCount is unguarded. A missing key throws and returns false with the fields
                // above written, skipping location, language, first_login, count_minat, accountId
                // and accessToken.
                setGuestsCount(dataObj.getInt("guestsCount"));
                // Only take the stored position when the app has no location yet
                if(Double.parseDouble(App.getInstance().getLat())==0 && Double.parseDouble(App.getInstance().getLng())==0) {
                    // A missing or non-numeric lat is printed and latitude keeps its value. lng is
                    // tried in its own block, so one bad key does not block the other.
                    try {
                        setLatitude(dataObj.getDouble("lat"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        setLongitude(dataObj.getDouble("lng"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if(App.getInstance().getLanguage()==null || App.getInstance().getLanguage().length() <=0) {
                    if (dataObj.has("language")) {
                        setLanguage(dataObj.getString("language"));
                    }
                }
                // first_login and count_minat keep their previous values when their keys are
                // absent.
                if(dataObj.has( "first_login")){
                    setFirstLogin(dataObj.getInt("first_login"));
                }
                if(dataObj.has("count_minat")){
                    setCountMinat(dataObj.getInt("count_minat"));
                }
            }
            // These two are read outside the array block, so they are set even when "account" was
            // empty. A JSONException thrown here still returns false after all profile fields have been
            // written.
            setAccountId(js.getLong("accountId"));
            setAccessToken(js.getString("accessToken"));
            // A non-empty stored token stays as it is; only an empty one is replaced by
            // FirebaseInstanceId.getInstance().getToken().
            if (getPushToken().length() != 0) {
                setPushToken(getPushToken());
            } else {
                setPushToken(FirebaseInstanceId.getInstance().getToken());
            }
            // Reached only after accountId and accessToken were both read without error.
            return true;
        }catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public int getAllowShowMyVideos() {
        return allowShowMyVideos;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getAllowVideoComments() {
        return allowVideoComments;
    }

    /**
     * Does nothing; parseAccount calls it with the reply's error_code whenever that key is
     * present.
     */
    public void onErrorCode(int errorCode) {

    }

    public int getBalance() {
        return balance;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public int getCommunityCount() {
        return communityCount;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public int getCountMinat() {
        return countMinat;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getEmail() {
        return email;
    }

    public void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public String getFbId() {
        return fbId;
    }

    public void setGhost(int ghost) {
        this.ghost = ghost;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public void setGlId(String glId) {
        this.glId = glId;
    }

    public int getFriendsCount() {
        return friendsCount;
    }

    public void setGoogleId(int googleId) {
        this.googleId = googleId;
    }

    public String getFullname() {
        return fullname;
    }

    public void setGuestsCount(int guestsCount) {
        this.guestsCount = guestsCount;
    }
}
