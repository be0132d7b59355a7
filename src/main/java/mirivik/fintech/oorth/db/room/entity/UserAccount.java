package mirivik.fintech.oorth.db.room.entity;

import com.google.firebase.iid.FirebaseInstanceId;

import m.a.a_2;
import m.a.b_2;
import m.a.c_2;
import mirivik.fintech.oorth.app.App;

/**
 * Holds one signed-in account as read from a server reply. Fields start with defaults so the
 * getters give non-null strings and set numbers before any parse: state starts at 2, the allow
 * flags at 1, and language at "id".
 */
public class UserAccount {
    private long accountId = 0;
    private  String username = "";
    private String fullname = "";
    private int state = 2;
    private int verify = 0;
    private int balance = 0;
    private String fbId = "";
    private int friendsCount = 0;
    private int communityCount = 0;
    private int passwordChanged = 1;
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
    private int googleId = 0;
    private int notificationsCount = 0;
    private int messagesCount = 0;
    private int guestsCount = 0;
    private double latitude = 0;
    private double longitude = 0;
    private int firstLogin = 0;
    private int countMinat = 0;
    private String accessToken = "";
    private String pushToken = "";
    private String hashId = "";
    private int ghost;
    private int admob;
    private String glId = "";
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
     * Returns true only when the reply passes the three gate checks below and no b_2 is thrown
     * while reading. It returns false when "error" fails its check, when "error" is true, or when
     * "account" fails its check. Fields set before a thrown b_2 keep their new values, so a false
     * result can leave the object partly updated.
     */
    public boolean parseAccount(c_2 js){
        js.toString();
        try {
            // This runs before the gate checks, so onErrorCode is called even when the method then
            // returns false.
            if (js.i("error_code")) {
                onErrorCode(js.d("error_code"));
            }
            if (!js.i("error")) return false;
            if(js.b("error")) return false;
            if (!js.i("account")) return false;

            // When the "hash_id" check fails, the literal "invalid data" is stored rather than an
            // empty string.
            setHashId(js.i("hash_id") ? js.h("hash_id") : "invalid data");
            String hashIdLabel = "HASH ID : " + getHashId();
            a_2 data = js.e("account");
            // Only the first element of "account" is read. If it has no elements, every profile
            // field keeps its earlier value, but accountId, accessToken and the push token below
            // are still set.
            if (data.j() > 0) {
                c_2 dataObj = (c_2) data.a(0);
                dataObj.toString();




                // Fields read without a guard have no fallback. A b_2 thrown by any of them ends
                // the parse with false, and later fields stay untouched.
                setUsername(dataObj.h("username"));
                setFullname(dataObj.h("fullname"));
                setState(dataObj.d("state"));
                setAdmob(dataObj.d("admob"));
                setGhost(dataObj.d("ghost"));
                setVerify(dataObj.d("verify"));
                setBalance(dataObj.d("balance"));
                setFbId(dataObj.h("fb_id"));
                // Guarded fields fall back to a fixed value when their check fails, so a value
                // from an earlier parse is overwritten.
                setFriendsCount(dataObj.i("friendsCount") ? dataObj.d("friendsCount") : 0);
                setCommunityCount(dataObj.i("jumlah_komunitas") ? dataObj.d("jumlah_komunitas") : 0);
                // The fallback here is 1, while the field's own initial value is 0.
                setGoogleId(dataObj.i("googleId") ? dataObj.d("googleId") : 1);
                setPasswordChanged(dataObj.i("password_changed") ? dataObj.d("password_changed") : 1);
                setAllowComments(dataObj.d("allowComments"));
                setAllowPhotosComments(dataObj.d("allowPhotosComments"));
                setAllowVideoComments(dataObj.d("allowVideoComments"));
                setAllowMessages(dataObj.d("allowMessages"));
                setAllowLikesGCM(dataObj.d("allowLikesGCM"));
                setAllowCommentsGCM(dataObj.d("allowCommentsGCM"));
                setAllowFollowersGCM(dataObj.d("allowFollowersGCM"));
                setAllowGiftsGCM(dataObj.d("allowGiftsGCM"));
                setAllowMessagesGCM(dataObj.d("allowMessagesGCM"));
                setAllowCommentReplyGCM(dataObj.d("allowCommentReplyGCM"));
                setLowPhotoUrl(dataObj.h("lowPhotoUrl"));
                setCoverUrl(dataObj.h("coverUrl"));
                setAllowShowMyInfo(dataObj.d("allowShowMyInfo"));
                setAllowShowMyVideos(dataObj.d("allowShowMyVideos"));
                setAllowShowMyFriends(dataObj.d("allowShowMyFriends"));
                setAllowShowMyPhotos(dataObj.d("allowShowMyPhotos"));
                setAllowShowMyGifts(dataObj.d("allowShowMyGifts"));
                // This reads the same key as communityCount, so both fields get the same number.
                setCommunityStatus(dataObj.i("jumlah_komunitas") ? dataObj.d("jumlah_komunitas") : 0);

                // Phone and email are reset to "" when their check fails. gl_id and the two
                // counters below instead keep their current values.
                setPhone(dataObj.i("phone") ? dataObj.h("phone") : "");
                setEmail(dataObj.i("email") ? dataObj.h("email") : "");
                if (dataObj.i("gl_id")) {
                    setGlId(dataObj.h("gl_id"));
                }
                if (dataObj.i("notificationsCount")) {
                    setNotificationsCount(dataObj.d("notificationsCount"));
                }
                if (dataObj.i("messagesCount")) {
                    setMessagesCount(dataObj.d("messagesCount"));
                }


                setGuestsCount(dataObj.d("guestsCount"));
                // Only take the stored position when the app has no location yet
                if(Double.parseDouble(App.getInstance().getLat())==0 && Double.parseDouble(App.getInstance().getLng())==0) {
                    // Each coordinate has its own try, so a failure reading "lat" does not stop
                    // "lng" from being read. A coordinate that fails keeps its earlier value.
                    try {
                        setLatitude(dataObj.c("lat"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        setLongitude(dataObj.c("lng"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The server language is taken only when the app has none, meaning null or empty.
                // Otherwise this object keeps "id" or its earlier value.
                if(App.getInstance().getLanguage()==null || App.getInstance().getLanguage().length() <=0) {
                    if (dataObj.i("language")) {
                        setLanguage(dataObj.h("language"));
                    }
                }
                if(dataObj.i( "first_login")){
                    setFirstLogin(dataObj.d("first_login"));
                }
                if(dataObj.i("count_minat")){
                    setCountMinat(dataObj.d("count_minat"));
                }
            }
            // These two are read outside the array block, so they are set even when "account" was
            // empty. A b_2 thrown here still returns false after all profile fields have been
            // written.
            setAccountId(js.g("accountId"));
            setAccessToken(js.h("accessToken"));
            // A non-empty token already on this object is kept. Only an empty one is replaced by a
            // token fetched from FirebaseInstanceId.
            if (getPushToken().length() != 0) {
                setPushToken(getPushToken());
            } else {
                setPushToken(FirebaseInstanceId.getInstance().d());
            }
            return true;
        }catch (b_2 e) {
            e.toString();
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
     * This does nothing in this class. parseAccount passes it the "error_code" value whenever that
     * key passes its check.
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
