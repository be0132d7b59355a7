package mirivik.fintech.oorth.app;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.Patterns;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import com.android.volley.toolbox.ImageLoader;
import mirivik.fintech.oorth.db.room.AppDatabaseHolder;
import mirivik.fintech.oorth.model.ChatTarget;
import mirivik.fintech.oorth.model.TrackingEvent;
import mirivik.fintech.oorth.model.UserAccount;

/**
 * The Application: holds the signed-in account (kept across restarts in SharedPreferences through
 * saveData and readData), the community the user has open, the unread counters, the Volley
 * request queue and image loader, and the small helpers (number and date formatting, preferences,
 * image paths) the screens share. Every Volley request goes to the address of the server setting
 * (see serverUrl). Push, analytics and ads have no service here: the tracking calls only log.
 */
public class App extends Application {

    public static final String TAG = App.class.getSimpleName();

    /** Default SharedPreferences key of the server setting, and its default. */
    public static final String SERVER_URL_KEY = "server_url";
    public static final String SERVER_URL_DEFAULT = "http://127.0.0.1:8080";

    /** Preferences file of the signed-in account, and the one of the screens' key-value store. */
    private static final String ACCOUNT_PREFS = "oorth_account";
    private static final String VALUES_PREFS = "oorth_values";

    private static App instance;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private SharedPreferences accountPrefs;

    // The signed-in account.
    private long id = 0;
    private String accessToken = "";
    private String username = "", fullname = "", email = "", phone = "";
    private String photoUrl = "", bigPhotoUrl = "", coverUrl = "";
    private int state = 0;
    private String sex = "0";
    private String language = "";
    private int verify = 0;
    private String accountType = "0";
    private int balance = 0, admob = 0, ghost = 0;
    private String facebookId = "", googleId = "";
    private String hashId = "", glId = "";
    private int passwordChanged = 1, communityStatus = 0, firstLogin = 0, countMinat = 0;
    private int otpRequired = 0, signupState = 0, communitySplashHidden = 0;
    private long memberId = 0;
    private String lat = "0.0000", lng = "0.0000";
    private String country = "", city = "", address = "";
    private String profileInfo = "", profileDetails = "";
    private int allowComments = 1, allowPhotosComments = 1, allowVideoComments = 1, allowMessages = 1;
    private int allowLikesGCM = 1, allowCommentsGCM = 1, allowFollowersGCM = 1, allowGiftsGCM = 1;
    private int allowMessagesGCM = 1, allowCommentReplyGCM = 1;
    private int allowShowMyInfo = 1, allowShowMyVideos = 1, allowShowMyFriends = 1, allowShowMyPhotos = 1;
    private int allowShowMyGifts = 1;

    // Counters.
    private int badgeCount = 0, notificationsCount = 0, messagesCount = 0, friendsCount = 0;
    private int guestsCount = 0, communityCount = 0;

    // The community the user has open: set by the community screens, read by every screen that
    // works inside it.
    private UserAccount currentGroup = new UserAccount(), chatCommunity = new UserAccount();
    private long groupId = 0;
    private String groupName = "", groupPhotoUrl = "", groupStatus = "", mutualFriend = "";
    private String themeColor = "#ffffff";
    private String accountAuthor = "";
    private long groupAuthorId = 0, admin1Id = 0, admin2Id = 0;
    private boolean groupOwner = false;
    private int memberCount = 0, groupType = 0, chatGroupId = 0;
    private UserAccount currentWallet;
    private long galleryItemId = 0, galleryAccountId = 0;
    private UserAccount galleryAccount = new UserAccount();

    // Officer and role ids the screens compare with the signed-in id; nothing in the app sets
    // them, so they stay 0 and match no account.
    private long adminId = 0, moderatorId = 0, customerServiceId = 0, restrictedAccountId = 0;
    private long altAccountId = 0, eventOwnerId = 0, chairmanId = 0, secretaryId = 0;
    private long secretaryId1 = 0, secretaryId2 = 0, deputySecretaryId = 0;
    private int userRole = 0;
    private UserAccount zisAdmin;

    // Feature switches nothing in the app changes: they start with the feature shown.
    private int allowCreateDonation = 1, fundraisingAccess = 1, showRecommended = 1;
    private int slidersMode = 0, layoutMode = 0;

    // Screens and chat.
    private Class<?> currentActivity, currentFragment;
    private Activity mainActivity;
    private int currentChatId = 0, lastChatId = 0, currentState = 0, feedPosition = 0;
    private int feedUpdated = 0;
    private TextView statusView;
    private TextView personalUnreadCountView, communityUnreadCountView, groupUnreadCountView;
    private LinearLayout personalCounterLayout, communityCounterLayout, groupCounterLayout;
    private ImageView modeSwitchIcon;
    private final Notifier notifier = new Notifier();

    private final ArrayList<ChatTarget> chatTargets = new ArrayList<>();
    private final ArrayList<ChatTarget> personalTargets = new ArrayList<>();
    private final ArrayList<ChatTarget> communityTargets = new ArrayList<>();
    private final ArrayList<ChatTarget> groupTargets = new ArrayList<>();

    /** Sign-up path chosen last: 0 straight to the main screen, 1 through the OTP screen. */
    public int otpMode = 0;

    /** The group being created, filled step by step by the create-community screens. */
    public String newGroupName = "", newGroupUsername = "", newGroupDescription = "", newGroupCategory = "";
    public String newGroupPhoto = "", newGroupCover = "", newGroupLocation = "", newGroupLat = "", newGroupLng = "";
    public String newGroupType = "", newGroupPrivacy = "";
    /** Members picked for the new group (FriendChooserFragment's items). */
    @SuppressWarnings("rawtypes")
    public ArrayList newGroupMembers = new ArrayList();

    /** Community picked in the new-post form; 0 when none. */
    public long selectedGroupId = 0;
    /** Name of the last video picked in the broadcast form, used for its thumbnail file. */
    public String videoFileName = "";
    /** Month and year picked on the fundraising list. */
    public String currentMonth = "", currentYear = "";
    /** Requests from another screen that the wallet screens close when next created. */
    public boolean pendingFinish = false, finishRequested = false;

    /** Image-picker state of the screen that opened a picker. */
    public static int imagePickerRequestCode = 0;
    public static boolean imagePickerActive = false;
    public static boolean primaryPickerActive = false, secondaryPickerActive = false;
    public static boolean pickingPhoto = false, pickingCover = false;
    /** Set after a wallet mutation succeeded. */
    public static boolean walletUpdated = false;
    /** Officer ids of the community open in CommunityFragment2. */
    public static ArrayList<Integer> adminIds = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.facebook.FacebookSdk.sdkInitialize(this); // as the real SDK does itself at start; the chat's photo picker reads its context
        readData();
    }

    public static synchronized App getInstance() {
        return instance;
    }

    // ---------------------------------------------------------------- server and network

    /**
     * The one place the server setting is read: replaces scheme, host and port of url by the
     * default SharedPreferences value of server_url (default http://127.0.0.1:8080), keeping path
     * and query. A url without a scheme is returned unchanged.
     */
    public static String serverUrl(String url) {
        if (url == null) return null;
        String server = PreferenceManager.getDefaultSharedPreferences(getInstance())
                .getString(SERVER_URL_KEY, SERVER_URL_DEFAULT);
        while (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        int scheme = url.indexOf("://");
        if (scheme < 0) return url;
        int end = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, scheme + 3);
            if (i >= 0 && i < end) end = i;
        }
        return server + url.substring(end);
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this, new HurlStack(url -> serverUrl(url)));
        }
        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), new BitmapCache());
        }
        return imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        if (requestQueue != null) requestQueue.cancelAll(tag);
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }

    /** Memory cache of the image loader: an eighth of the heap, counted in kilobytes. */
    private static class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        BitmapCache() {
            super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount() / 1024;
        }

        @Override
        public Bitmap getBitmap(String url) {
            return get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            put(url, bitmap);
        }
    }

    /** Live events to friends go over the socket service, which is not rebuilt: nothing is sent. */
    public static class Notifier {
        public void sendEvent(String event, long accountId, String data, String type) {
            Log.d(TAG, "event " + type + " from " + accountId + " not sent: " + event);
        }
    }

    public Notifier getNotifier() {
        return notifier;
    }

    // ---------------------------------------------------------------- account

    /**
     * Reads an account reply ({error, accountId, accessToken, account: [{...}]}) into the account
     * fields. Returns false when error is true or missing; the fields are then unchanged.
     */
    public boolean authorize(JSONObject json) {
        if (json == null || json.optBoolean("error", true)) return false;
        setId(json.optLong("accountId", id));
        setAccessToken(json.optString("accessToken", accessToken));
        hashId = json.optString("hash_id", hashId);
        otpRequired = json.optInt("otpRequired", otpRequired);
        JSONArray accounts = json.optJSONArray("account");
        JSONObject account = accounts == null ? null : accounts.optJSONObject(0);
        if (account != null) {
            username = account.optString("username", username);
            fullname = account.optString("fullname", fullname);
            state = account.optInt("state", state);
            admob = account.optInt("admob", admob);
            ghost = account.optInt("ghost", ghost);
            verify = account.optInt("verify", verify);
            balance = account.optInt("balance", balance);
            facebookId = account.optString("fb_id", facebookId);
            googleId = account.optString("googleId", googleId);
            sex = account.optString("sex", sex);
            accountType = account.optString("accountType", accountType);
            email = account.optString("email", email);
            phone = account.optString("phone", phone);
            photoUrl = account.optString("lowPhotoUrl", photoUrl);
            bigPhotoUrl = account.optString("bigPhotoUrl", bigPhotoUrl);
            coverUrl = account.optString("coverUrl", coverUrl);
            glId = account.optString("gl_id", glId);
            otpRequired = account.optInt("otpRequired", otpRequired);
            passwordChanged = account.optInt("password_changed", passwordChanged);
            friendsCount = account.optInt("friendsCount", friendsCount);
            communityCount = account.optInt("jumlah_komunitas", communityCount);
            communityStatus = communityCount;
            notificationsCount = account.optInt("notificationsCount", notificationsCount);
            messagesCount = account.optInt("messagesCount", messagesCount);
            guestsCount = account.optInt("guestsCount", guestsCount);
            firstLogin = account.optInt("first_login", firstLogin);
            countMinat = account.optInt("count_minat", countMinat);
            // The account's base community is the one open after sign-in (0 = none yet); a later
            // authorize (the home tab's) keeps the community the user switched to.
            if (groupId == 0) groupId = account.optLong("communityId", groupId);
            allowComments = account.optInt("allowComments", allowComments);
            allowPhotosComments = account.optInt("allowPhotosComments", allowPhotosComments);
            allowVideoComments = account.optInt("allowVideoComments", allowVideoComments);
            allowMessages = account.optInt("allowMessages", allowMessages);
            allowLikesGCM = account.optInt("allowLikesGCM", allowLikesGCM);
            allowCommentsGCM = account.optInt("allowCommentsGCM", allowCommentsGCM);
            allowFollowersGCM = account.optInt("allowFollowersGCM", allowFollowersGCM);
            allowGiftsGCM = account.optInt("allowGiftsGCM", allowGiftsGCM);
            allowMessagesGCM = account.optInt("allowMessagesGCM", allowMessagesGCM);
            allowCommentReplyGCM = account.optInt("allowCommentReplyGCM", allowCommentReplyGCM);
            allowShowMyInfo = account.optInt("allowShowMyInfo", allowShowMyInfo);
            allowShowMyVideos = account.optInt("allowShowMyVideos", allowShowMyVideos);
            allowShowMyFriends = account.optInt("allowShowMyFriends", allowShowMyFriends);
            allowShowMyPhotos = account.optInt("allowShowMyPhotos", allowShowMyPhotos);
            allowShowMyGifts = account.optInt("allowShowMyGifts", allowShowMyGifts);
            if (account.has("lat")) lat = account.optString("lat", lat);
            if (account.has("lng")) lng = account.optString("lng", lng);
            // The server's language is taken only when the app has none yet.
            if (TextUtils.isEmpty(language)) language = account.optString("language", language);
        }
        return true;
    }

    /** Stores a sign-up reply (same shape as authorize's) and keeps it across restarts. */
    public void saveAccount(JSONObject json) {
        authorize(json);
        saveData();
    }

    /** Forgets the account in memory before a new one is stored; the counters start again. */
    public void resetSession() {
        id = 0;
        accessToken = "";
        username = fullname = email = phone = "";
        photoUrl = bigPhotoUrl = coverUrl = "";
        facebookId = googleId = hashId = glId = "";
        state = verify = balance = admob = ghost = 0;
        sex = "0";
        accountType = "0";
        otpRequired = firstLogin = countMinat = 0;
        badgeCount = notificationsCount = messagesCount = friendsCount = guestsCount = communityCount = 0;
        groupId = 0;
        currentGroup = new UserAccount();
    }

    /** Signs out on this device: the account is forgotten here and in the stored copy. */
    public void logout() {
        resetSession();
        accountPrefs().edit().clear().apply();
        saveData();
        // The signed-out account's stored rows go too, off the main thread as Room wants.
        AsyncTask.execute(() -> AppDatabaseHolder.getInstance(this).getDatabase().clearAllTables());
    }

    private SharedPreferences accountPrefs() {
        if (accountPrefs == null) accountPrefs = getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE);
        return accountPrefs;
    }

    /** Keeps the account, the open community id and the counters across restarts. */
    public void saveData() {
        accountPrefs().edit()
                .putLong("id", id)
                .putString("accessToken", accessToken)
                .putString("username", username)
                .putString("fullname", fullname)
                .putString("email", email)
                .putString("phone", phone)
                .putString("photoUrl", photoUrl)
                .putString("bigPhotoUrl", bigPhotoUrl)
                .putString("coverUrl", coverUrl)
                .putInt("state", state)
                .putString("sex", sex)
                .putString("language", language)
                .putInt("verify", verify)
                .putString("accountType", accountType)
                .putInt("balance", balance)
                .putString("facebookId", facebookId)
                .putString("googleId", googleId)
                .putInt("countMinat", countMinat)
                .putInt("firstLogin", firstLogin)
                .putString("lat", lat)
                .putString("lng", lng)
                .putLong("groupId", groupId)
                .putInt("badgeCount", badgeCount)
                .putInt("notificationsCount", notificationsCount)
                .putInt("messagesCount", messagesCount)
                .putInt("friendsCount", friendsCount)
                .putInt("communityCount", communityCount)
                .putInt("allowMessagesGCM", allowMessagesGCM)
                .apply();
    }

    /** Restores what saveData kept; called at start. */
    public void readData() {
        SharedPreferences p = accountPrefs();
        id = p.getLong("id", 0);
        accessToken = p.getString("accessToken", "");
        username = p.getString("username", "");
        fullname = p.getString("fullname", "");
        email = p.getString("email", "");
        phone = p.getString("phone", "");
        photoUrl = p.getString("photoUrl", "");
        bigPhotoUrl = p.getString("bigPhotoUrl", "");
        coverUrl = p.getString("coverUrl", "");
        state = p.getInt("state", 0);
        sex = p.getString("sex", "0");
        language = p.getString("language", "");
        verify = p.getInt("verify", 0);
        accountType = p.getString("accountType", "0");
        balance = p.getInt("balance", 0);
        facebookId = p.getString("facebookId", "");
        googleId = p.getString("googleId", "");
        countMinat = p.getInt("countMinat", 0);
        firstLogin = p.getInt("firstLogin", 0);
        lat = p.getString("lat", "0.0000");
        lng = p.getString("lng", "0.0000");
        groupId = p.getLong("groupId", 0);
        badgeCount = p.getInt("badgeCount", 0);
        notificationsCount = p.getInt("notificationsCount", 0);
        messagesCount = p.getInt("messagesCount", 0);
        friendsCount = p.getInt("friendsCount", 0);
        communityCount = p.getInt("communityCount", 0);
        allowMessagesGCM = p.getInt("allowMessagesGCM", 1);
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken == null ? "" : accessToken; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username == null ? "" : username; }
    public String getFullname() { return fullname; }
    public void setFullname(String fullname) { this.fullname = fullname == null ? "" : fullname; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email == null ? "" : email; }
    public String getPhone() { return phone; }
    public String getPhotoUrl() { return photoUrl; }
    public void setPhotoUrl(String photoUrl) { this.photoUrl = photoUrl == null ? "" : photoUrl; }
    public String getBigPhotoUrl() { return bigPhotoUrl; }
    public void setBigPhotoUrl(String bigPhotoUrl) { this.bigPhotoUrl = bigPhotoUrl == null ? "" : bigPhotoUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl == null ? "" : coverUrl; }
    public int getState() { return state; }
    public void setState(int state) { this.state = state; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex == null ? "0" : sex; }
    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language == null ? "" : language; }
    public int getVerify() { return verify; }
    public void setVerify(int verify) { this.verify = verify; }
    public String getAccountType() { return accountType; }
    public void setAccountType(String accountType) { this.accountType = accountType == null ? "0" : accountType; }
    public int getBalance() { return balance; }
    public void setBalance(int balance) { this.balance = balance; }
    public int getAdmob() { return admob; }
    public void setAdmob(int admob) { this.admob = admob; }
    public int getGhost() { return ghost; }
    public void setGhost(int ghost) { this.ghost = ghost; }
    public String getFacebookId() { return facebookId; }
    public void setFacebookId(String facebookId) { this.facebookId = facebookId == null ? "" : facebookId; }
    public String getGoogleId() { return googleId; }
    public void setGoogleId(String googleId) { this.googleId = googleId == null ? "" : googleId; }
    public void setHashId(String hashId) { this.hashId = hashId; }
    public void setGlId(String glId) { this.glId = glId; }
    public void setPasswordChanged(int passwordChanged) { this.passwordChanged = passwordChanged; }
    public void setCommunityStatus(int communityStatus) { this.communityStatus = communityStatus; }
    public void setFirstLogin(int firstLogin) { this.firstLogin = firstLogin; }
    public int getCountMinat() { return countMinat; }
    public void setCountMinat(int countMinat) { this.countMinat = countMinat; }
    public int getOtpRequired() { return otpRequired; }
    public void setSignupState(int signupState) { this.signupState = signupState; }
    public void setCommunitySplashHidden(int hidden) { this.communitySplashHidden = hidden; }
    public void setMemberId(long memberId) { this.memberId = memberId; }
    public void setProfileInfo(String profileInfo) { this.profileInfo = profileInfo; }
    public void setProfileDetails(String profileDetails) { this.profileDetails = profileDetails; }

    /** Location as the server sent it, "0.0000" while unknown. */
    public String getLat() { return lat; }
    public void setLat(double lat) { this.lat = String.valueOf(lat); }
    public String getLng() { return lng; }
    public void setLng(double lng) { this.lng = String.valueOf(lng); }
    public String getCountry() { return country; }
    public String getCity() { return city; }
    public String getAddress() { return address; }
    public void setCountry(String country) { this.country = country; }
    public void setCity(String city) { this.city = city; }
    public void setAddress(String address) { this.address = address; }

    /** The account's QR text: full name, email and phone, as the ticket purchase builds it. */
    public String getQrCode() { return fullname + email + phone; }

    /** No push service runs here: the registration ids are empty. */
    public String getGcmToken() { return ""; }
    public String getPlayerId() { return ""; }

    public int getAllowComments() { return allowComments; }
    public void setAllowComments(int v) { allowComments = v; }
    public int getAllowPhotosComments() { return allowPhotosComments; }
    public void setAllowPhotosComments(int v) { allowPhotosComments = v; }
    public int getAllowVideoComments() { return allowVideoComments; }
    public void setAllowVideoComments(int v) { allowVideoComments = v; }
    public int getAllowMessages() { return allowMessages; }
    public void setAllowMessages(int v) { allowMessages = v; }
    public int getAllowLikesGCM() { return allowLikesGCM; }
    public void setAllowLikesGCM(int v) { allowLikesGCM = v; }
    public int getAllowCommentsGCM() { return allowCommentsGCM; }
    public void setAllowCommentsGCM(int v) { allowCommentsGCM = v; }
    public int getAllowFollowersGCM() { return allowFollowersGCM; }
    public void setAllowFollowersGCM(int v) { allowFollowersGCM = v; }
    public int getAllowGiftsGCM() { return allowGiftsGCM; }
    public void setAllowGiftsGCM(int v) { allowGiftsGCM = v; }
    public int getAllowMessagesGCM() { return allowMessagesGCM; }
    public void setAllowMessagesGCM(int v) { allowMessagesGCM = v; }
    public int getAllowCommentReplyGCM() { return allowCommentReplyGCM; }
    public void setAllowCommentReplyGCM(int v) { allowCommentReplyGCM = v; }
    public int getAllowShowMyInfo() { return allowShowMyInfo; }
    public void setAllowShowMyInfo(int v) { allowShowMyInfo = v; }
    public int getAllowShowMyVideos() { return allowShowMyVideos; }
    public void setAllowShowMyVideos(int v) { allowShowMyVideos = v; }
    public int getAllowShowMyFriends() { return allowShowMyFriends; }
    public void setAllowShowMyFriends(int v) { allowShowMyFriends = v; }
    public int getAllowShowMyPhotos() { return allowShowMyPhotos; }
    public void setAllowShowMyPhotos(int v) { allowShowMyPhotos = v; }
    public int getAllowShowMyGifts() { return allowShowMyGifts; }
    public void setAllowShowMyGifts(int v) { allowShowMyGifts = v; }

    // ---------------------------------------------------------------- counters

    public int getBadgeCount() { return badgeCount; }
    public void setBadgeCount(int badgeCount) { this.badgeCount = badgeCount; }
    public int getNotificationsCount() { return notificationsCount; }
    public void setNotificationsCount(int count) { this.notificationsCount = count; }
    public int getMessagesCount() { return messagesCount; }
    public void setMessagesCount(int count) { this.messagesCount = count; }
    public int getFriendsCount() { return friendsCount; }
    public void setFriendsCount(int count) { this.friendsCount = count; }
    public int getGuestsCount() { return guestsCount; }
    public void setGuestsCount(int count) { this.guestsCount = count; }
    /** Number of communities the account belongs to. */
    public int getCommunityCount() { return communityCount; }
    public void setCommunityCount(int count) { this.communityCount = count; }

    // ---------------------------------------------------------------- the open community

    public UserAccount getCurrentGroup() { return currentGroup; }
    public void setCurrentGroup(UserAccount group) { this.currentGroup = group == null ? new UserAccount() : group; }

    /** The community of the community chat opened last (GroupChatListFragment records it). */
    public UserAccount getChatCommunity() { return chatCommunity; }
    public void setChatCommunity(UserAccount community) { this.chatCommunity = community; }

    public long getGroupId() { return groupId; }
    public void setGroupId(long groupId) { this.groupId = groupId; }
    public long getSelectedGroupId() { return selectedGroupId; }
    public void setSelectedGroupId(long id) { this.selectedGroupId = id; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String name) { this.groupName = name == null ? "" : name; }
    public String getGroupUsername() { return currentGroup.getUsername(); }
    public String getGroupPhotoUrl() { return groupPhotoUrl; }
    public void setGroupPhotoUrl(String url) { this.groupPhotoUrl = url; }
    public void setGroupType(int type) { this.groupType = type; }
    public void setStatus(String status) { this.groupStatus = status; }
    public void setMutualFriend(String mutualFriend) { this.mutualFriend = mutualFriend; }
    public String getThemeColor() { return themeColor; }
    public void setThemeColor(String color) { this.themeColor = color; }
    public void setAccountAuthor(String author) { this.accountAuthor = author; }
    public long getGroupAuthorId() { return groupAuthorId; }
    public void setGroupAuthorId(long id) { this.groupAuthorId = id; }
    public void setGroupOwner(boolean owner) { this.groupOwner = owner; }
    public long getAdmin1Id() { return admin1Id; }
    public void setAdmin1Id(long id) { this.admin1Id = id; }
    public long getAdmin2Id() { return admin2Id; }
    public void setAdmin2Id(long id) { this.admin2Id = id; }
    /** True for the author and the two admins of the open community. */
    public boolean isGroupManager() { return id != 0 && (id == groupAuthorId || id == admin1Id || id == admin2Id); }
    public int getMemberCount() { return memberCount; }
    public void setMemberCount(int count) { this.memberCount = count; }
    public void setChatGroupId(int chatGroupId) { this.chatGroupId = chatGroupId; }
    public UserAccount getGroupWallet() { return currentGroup; }
    public void setCurrentWallet(UserAccount wallet) { this.currentWallet = wallet; }
    public void setGalleryItemId(long id) { this.galleryItemId = id; }
    public void setGalleryAccountId(long id) { this.galleryAccountId = id; }
    public void setGalleryAccount(UserAccount account) { this.galleryAccount = account; }

    public long getAdminId() { return adminId; }
    public long getModeratorId() { return moderatorId; }
    public long getCustomerServiceId() { return customerServiceId; }
    public long getRestrictedAccountId() { return restrictedAccountId; }
    public long getAltAccountId() { return altAccountId; }
    public long getEventOwnerId() { return eventOwnerId; }
    public long getChairmanId() { return chairmanId; }
    public long getSecretaryId() { return secretaryId; }
    public long getSecretaryId1() { return secretaryId1; }
    public long getSecretaryId2() { return secretaryId2; }
    public long getDeputySecretaryId() { return deputySecretaryId; }
    public int getUserRole() { return userRole; }
    public UserAccount getZisAdmin() { return zisAdmin; }

    public int getAllowCreateDonation() { return allowCreateDonation; }
    public int getFundraisingAccess() { return fundraisingAccess; }
    public int getShowRecommended() { return showRecommended; }
    public int getSlidersMode() { return slidersMode; }
    public int getLayoutMode() { return layoutMode; }

    // ---------------------------------------------------------------- screens and chat

    /** The main screen while it exists; its tabs are switched from dialogs opened on it. */
    public Activity getMainActivity() { return mainActivity; }
    public void setMainActivity(Activity activity) { this.mainActivity = activity; }
    public void setCurrentActivity(Class<?> activity) { this.currentActivity = activity; }
    public Class<?> getCurrentActivity() { return currentActivity; }
    public void setCurrentFragment(Class<?> fragment) { this.currentFragment = fragment; }
    public void setCurrentState(int state) { this.currentState = state; }
    public int getCurrentChatId() { return currentChatId; }
    public void setCurrentChatId(int chatId) { this.currentChatId = chatId; }
    public void setLastChatId(int chatId) { this.lastChatId = chatId; }
    public void setFeedPosition(int position) { this.feedPosition = position; }
    public void setFeedUpdated(int updated) { this.feedUpdated = updated; }
    public String getDebugInfo() { return "account " + id + ", state " + state + ", community " + groupId; }

    /** Status line of the open chat screen (online, typing, last seen); null while none shows. */
    public TextView getStatusView() { return statusView; }
    public void setStatusView(TextView view) { this.statusView = view; }

    public void setPersonalUnreadCountView(TextView view) { this.personalUnreadCountView = view; }
    public TextView getPersonalUnreadCountView() { return personalUnreadCountView; }
    public void setCommunityUnreadCountView(TextView view) { this.communityUnreadCountView = view; }
    public TextView getCommunityUnreadCountView() { return communityUnreadCountView; }
    public void setGroupUnreadCountView(TextView view) { this.groupUnreadCountView = view; }
    public TextView getGroupUnreadCountView() { return groupUnreadCountView; }
    public void setPersonalCounterLayout(LinearLayout layout) { this.personalCounterLayout = layout; }
    public LinearLayout getPersonalCounterLayout() { return personalCounterLayout; }
    public void setCommunityCounterLayout(LinearLayout layout) { this.communityCounterLayout = layout; }
    public LinearLayout getCommunityCounterLayout() { return communityCounterLayout; }
    public void setGroupCounterLayout(LinearLayout layout) { this.groupCounterLayout = layout; }
    public LinearLayout getGroupCounterLayout() { return groupCounterLayout; }
    public void setModeSwitchIcon(ImageView icon) { this.modeSwitchIcon = icon; }

    public ArrayList<ChatTarget> getChatTargets() { return chatTargets; }
    public ArrayList<ChatTarget> getPersonalTargets() { return personalTargets; }
    public ArrayList<ChatTarget> getCommunityTargets() { return communityTargets; }
    public ArrayList<ChatTarget> getGroupTargets() { return groupTargets; }

    /** The app's default preferences. */
    public SharedPreferences getSettings() { return PreferenceManager.getDefaultSharedPreferences(this); }

    // ---------------------------------------------------------------- tracking (nothing remote)

    public void trackScreen(String name) { Log.d(TAG, "screen " + name); }
    public void trackScreen(Class<?> screen) { trackScreen(screen.getSimpleName()); }
    public void trackEvent(String category, String action, String label) { Log.d(TAG, "event " + category + "/" + action + "/" + label); }
    public void trackEvent(String name) { trackEvent(name, "", ""); }
    public void trackEvent(TrackingEvent event) { trackEvent(event.getCategory(), event.getAction(), event.getLabel()); }

    // ---------------------------------------------------------------- key-value store

    private static SharedPreferences values() {
        return getInstance().getSharedPreferences(VALUES_PREFS, Context.MODE_PRIVATE);
    }

    /** The value kept under key, or "" when none is. */
    public static String getPreference(String key) {
        return values().getString(key, "");
    }

    public static void setPreference(String key, String value) {
        values().edit().putString(key, value).apply();
    }

    // ---------------------------------------------------------------- formatting

    /**
     * A number given as text in Indonesian grouping, without decimals: "15000" and "15000.0"
     * give "15.000". Throws NumberFormatException for text that is no number.
     */
    public static String formatNumber(String number) {
        double value = Double.parseDouble(number.trim());
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(new Locale("in", "ID")));
        return format.format(value);
    }

    /** A byte count as "512 B", "1.5 KB", "2.3 MB" or "1.1 GB". */
    public String formatFileSize(long size) {
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new DecimalFormat("0.#").format(value) + " " + units[unit];
    }

    /** Re-formats a date text from one pattern to another; the text itself when it does not parse. */
    public static String formatDate(String date, String fromPattern, String toPattern) {
        Date parsed = parseDate(date, fromPattern);
        return parsed == null ? date : new SimpleDateFormat(toPattern, Locale.getDefault()).format(parsed);
    }

    /** The pattern of the server's date-times, "yyyy-MM-dd HH:mm:ss". */
    public SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    /** A time in milliseconds in the given pattern. */
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** The date text parsed with the pattern, or null when it does not parse. */
    public static Date parseDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Whole days from startDate to endDate, both "yyyy-MM-dd", as text: "2024-01-01" to
     * "2024-01-11" gives "10", an end before the start "0" (no days left), bad dates "0".
     */
    public static String daysBetween(String startDate, String endDate) {
        Date start = parseDate(startDate, "yyyy-MM-dd");
        Date end = parseDate(endDate, "yyyy-MM-dd");
        if (start == null || end == null) return "0";
        // Rounded, so a daylight-saving hour in between does not lose a day.
        return String.valueOf(Math.max(0, Math.round((end.getTime() - start.getTime()) / (double) TimeUnit.DAYS.toMillis(1))));
    }

    /** How long ago a time in seconds was, in the app language ("in" or "en"). */
    public String getTimeAgo(long time, String language) {
        boolean english = "en".equals(language);
        long diff = System.currentTimeMillis() / 1000L - time;
        if (diff < 60) return english ? "just now" : "baru saja";
        if (diff < 3600) return (diff / 60) + (english ? " minutes ago" : " menit yang lalu");
        if (diff < 86400) return (diff / 3600) + (english ? " hours ago" : " jam yang lalu");
        if (diff < 86400L * 30) return (diff / 86400) + (english ? " days ago" : " hari yang lalu");
        return new SimpleDateFormat("dd MMM yyyy", english ? Locale.ENGLISH : new Locale("in", "ID")).format(new Date(time * 1000L));
    }

    // ---------------------------------------------------------------- text checks

    /** True when the text is a web address. */
    public static boolean isValidUrl(String url) {
        return url != null && Patterns.WEB_URL.matcher(url.trim()).matches();
    }

    /** True when the text has something other than blanks. */
    public static boolean isValidText(String text) {
        return text != null && text.trim().length() > 0;
    }

    // ---------------------------------------------------------------- files and images

    /** File path of a content or file Uri, or null when the media store has none. */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            Log.w(TAG, "no path for " + uri, e);
        }
        return uri.getPath();
    }

    /** Opens the file in an app that shows its type; nothing happens when none is installed. */
    public static void openFile(File file, Context context) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no viewer for " + file, e);
        }
    }

    /** The image file decoded, or null. */
    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The bitmap scaled so its longer side is at most maxSize, keeping its proportions. */
    public static Bitmap scaleDown(Bitmap bitmap, float maxSize, boolean filter) {
        if (bitmap == null) return null;
        float ratio = Math.min(maxSize / bitmap.getWidth(), maxSize / bitmap.getHeight());
        if (ratio >= 1f) return bitmap;
        int width = Math.round(ratio * bitmap.getWidth());
        int height = Math.round(ratio * bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }
}
