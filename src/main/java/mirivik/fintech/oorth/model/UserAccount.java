/*
 * Holds one account or community profile parsed from a JSONObject, with counts, wallet balances,
 * permissions, photo URLs and parent-community links. The JSONObject constructor does all the
 * parsing in one try block, reading required keys directly and optional ones behind has checks,
 * then derives self by comparing accountAuthor with the id from App.getInstance() and derives
 * default accept values from parentId. Field defaults stand for anything not read. The Parcelable
 * members carry no data, so an instance rebuilt through CREATOR holds only those defaults. Several
 * setters turn null into an empty string, while the others store null as given.
 */
package mirivik.fintech.oorth.model;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;
import mirivik.fintech.oorth.app.App;
import mirivik.fintech.oorth.feature.Refreshable;

public class UserAccount extends Application implements Refreshable, Parcelable {

    private int accountCategory;
    /**
     * Date split into year, month and day ints, each read without a guard and stored as given with
     * no range check.
     */
    private int state, year, month, day;
    private String username, fullname, location, myPage;
    /**
     * Boxed and starting at FALSE; changed only when the source has follow, and setFollow stores
     * whatever it gets, null included.
     */
    private Boolean follow = Boolean.FALSE;
    private int followersCount, postsCount, allowComments, allowPosts;
    private int chatGroupId;
    private int parentId;
    private String parentCommunityName;

    /**
     * Both stay 0.0 unless walletAmount or walletSkypay is present; walletOffline is read but has
     * no field.
     */
    private double walletAmount;
    private double walletSkypay;
    private int accept;
    private String mutualFriend;
    private String zisData;

    /**
     * Both stay 0 when error is true or when the id read throws, since id is the first key read.
     * accountAuthor is also compared with the id from App to set self.
     */
    private long accountId = 0, accountAuthor = 0;
    /**
     * Starts as an empty string, and the constructor also falls back to one when kategori_caption
     * is missing, so it is non-null unless a caller passes null to the setter.
     */
    private String kategoriCaption = "";
    private String artikel, kas, event, notes, donasi, lowPhotoUrl, normalPhotoUrl, bigPhotoUrl, status;
    private int verify, photosCount, showMap, isPrivate, acceptParent;
    private String isZis;
    private long admin1, admin2;
    private String authorName;
    private int self;

    public UserAccount() {
    }

    /**
     * No special objects such as file descriptors are placed in the parcel, so 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, so no field survives a round trip through a Parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Reads nothing, matching writeToParcel; the result has every field at its declared default,
     * such as follow FALSE and kategoriCaption empty.
     */
    protected UserAccount(Parcel in) {

    }

    /**
     * Used by Android to rebuild instances from a Parcel; newArray returns an array of nulls of
     * the requested length.
     */
    public static final Creator<UserAccount> CREATOR = new Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel parcel) {
            return new UserAccount(parcel);
        }

        @Override
        public UserAccount[] newArray(int i) {
            return new UserAccount[i];
        }
    };

    public int getMonth() {
        return month;
    }

    public void setNormalPhotoUrl(String normalPhotoUrl) {
        // The photo URL setters, like those for username, fullname, location, myPage, status and
        // authorName, map null to an empty string; the other string setters keep null.
        this.normalPhotoUrl = normalPhotoUrl == null ? "" : normalPhotoUrl;;
    }

    public String getMutualFriend() {
        return mutualFriend;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getParentCommunityName() {
        return parentCommunityName;
    }

    public void setPhotosCount(int photosCount) {
        this.photosCount = photosCount;
    }

    public String getNormalPhotoUrl() {
        return normalPhotoUrl;
    }

    public void setShowMap(int showMap) {
        this.showMap = showMap;
    }

    public String getNotes() {
        return notes;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getParentId() {
        return parentId;
    }

    public void setUsername(String username) {
        this.username = username == null ? "" : username;
    }

    public int getPhotosCount() {
        return photosCount;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    public int getShowMap() {
        return showMap;
    }

    public void setWalletAmount(double walletAmount) {
        this.walletAmount = walletAmount;
    }

    public int getState() {
        return state;
    }

    /**
     * Stores nothing; walletOffline from the source is discarded and there is no getter for it.
     */
    public void setWalletOffline(double walletOffline) {

    }

    public String getUsername() {
        return username;
    }

    public void setWalletSkypay(double walletSkypay) {
        this.walletSkypay = walletSkypay;
    }

    public int getVerify() {
        return verify;
    }

    public void setMyPage(String myPage) {
        this.myPage = myPage == null ? "" : myPage;
    }

    public double getWalletAmount() {
        return walletAmount;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public double getWalletSkypay() {
        return walletSkypay;
    }

    public void setZisData(String zisData) {
        this.zisData = zisData;
    }

    public String getMyPage() {
        return myPage;
    }

    public int getYear() {
        return year;
    }

    public String getZisData() {
        return zisData;
    }

    public Boolean getFollow() {
        return follow;
    }

    /**
     * True for any positive verify, such as 1 or 2; 0 and negative values give false.
     */
    public Boolean isVerified() {
        return verify > 0 ? true : false;
    }

    public void setAccept(int accept) {
        this.accept = accept;
    }

    public void setAcceptParent(int acceptParent) {
        this.acceptParent = acceptParent;
    }

    public void setAdmin1(long admin1) {
        this.admin1 = admin1;
    }

    public void setAdmin2(long admin2) {
        this.admin2 = admin2;
    }

    public void setAllowComments(int allowComments) {
        this.allowComments = allowComments;
    }

    public void setAllowPosts(int allowPosts) {
        this.allowPosts = allowPosts;
    }

    public void setArtikel(String artikel) {
        this.artikel = artikel;
    }

    public int getAccept() {
        return accept;
    }

    public void setAccountAuthor(long accountAuthor) {
        this.accountAuthor = accountAuthor;
    }

    public int getAcceptParent() {
        return acceptParent;
    }

    public void setBigPhotoUrl(String bigPhotoUrl) {
        this.bigPhotoUrl = bigPhotoUrl == null ? "" : bigPhotoUrl;
    }

    public long getAdmin1() {
        return admin1;
    }

    public long getAdmin2() {
        return admin2;
    }

    public void setStatus(String status) {
        this.status = status == null ? "" : status;
    }

    public int getAllowComments() {
        return allowComments;
    }

    public void setAccountCategory(int accountCategory) {
        this.accountCategory = accountCategory;
    }

    public int getAllowPosts() {
        return allowPosts;
    }

    public void setChatGroupId(int chatGroupId) {
        this.chatGroupId = chatGroupId;
    }

    public String getArtikel() {
        return artikel;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public long getAccountAuthor() {
        return accountAuthor;
    }

    public void setDonasi(String donasi) {
        this.donasi = donasi;
    }

    public String getBigPhotoUrl() {
        return bigPhotoUrl;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getStatus() {
        return status;
    }

    public void setFollow(Boolean follow) {
        this.follow = follow;
    }

    public int getAccountCategory() {
        return accountCategory;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public int getChatGroupId() {
        return chatGroupId;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname == null ? "" : fullname;
    }

    public int getDay() {
        return day;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getDonasi() {
        return donasi;
    }

    public void setSelf(int self) {
        this.self = self;
    }

    public String getEvent() {
        return event;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setIsZis(String isZis) {
        this.isZis = isZis;
    }

    public String getFullname() {
        return fullname;
    }

    public void setPostsCount(int postsCount) {
        this.postsCount = postsCount;
    }

    public long getAccountId() {
        return accountId;
    }

    /**
     * The community's (or account's) id, the same value as getAccountId; the form the screens
     * call on the open community.
     */
    public long getId() {
        return accountId;
    }

    /**
     * Stores nothing; jumlah_sub_komunitas is read and dropped.
     */
    public void setSubCommunityCount(int subCommunityCount) {

    }

    public int getSelf() {
        return self;
    }

    public void setKas(String kas) {
        this.kas = kas;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setKategoriCaption(String kategoriCaption) {
        this.kategoriCaption = kategoriCaption;
    }

    public String getIsZis() {
        return isZis;
    }

    public void setLocation(String location) {
        this.location = location == null ? "" : location;
    }

    public int getPostsCount() {
        return postsCount;
    }

    public void setLowPhotoUrl(String lowPhotoUrl) {
        this.lowPhotoUrl = lowPhotoUrl == null ? "" : lowPhotoUrl;
    }

    public String getKas() {
        return kas;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getKategoriCaption() {
        return kategoriCaption;
    }

    public void setMutualFriend(String mutualFriend) {
        this.mutualFriend = mutualFriend;
    }

    public String getLocation() {
        // Writes the empty string back into the field, so after the first call location is
        // non-null even if it was never set.
        if (location == null) location = "";
        return location;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName == null ? "" : authorName;
    }

    public String getLowPhotoUrl() {
        // Maps null to an empty string for the caller but, unlike getLocation, leaves the field
        // itself null.
        return lowPhotoUrl == null ? "" : lowPhotoUrl;
    }

    public void setParentCommunityName(String parentCommunityName) {
        this.parentCommunityName = parentCommunityName;
    }

    /**
     * Nothing is read when ua.getBoolean("error") is true, and every field keeps its default. Keys read
     * without an ua.has guard, such as id, username and the photo URLs, can throw JSONException. That stops
     * the parse at that point and leaves all later fields at their defaults.
     */
    public UserAccount(JSONObject ua) {

        try {
            if (!ua.getBoolean("error")) {
                ua.toString();

                // id is the first required read; if it is absent, the exception leaves the whole
                // object at defaults, the same outcome as error being true.
                setAccountId(ua.getLong("id"));
                setAccountAuthor(ua.getLong("accountAuthor"));

                // namaAuthor is the only name key behind a guard; without it authorName stays
                // null, because the null-to-empty mapping lives in the setter that is skipped.
                if (ua.has("namaAuthor")) setAuthorName(ua.getString("namaAuthor"));
                setAccountCategory(ua.getInt("accountCategory"));
                setState(ua.getInt("state"));
                setYear(ua.getInt("year"));
                setMonth(ua.getInt("month"));
                setDay(ua.getInt("day"));

                setUsername(ua.getString("username"));
                setFullname(ua.getString("fullname"));
                setLocation(ua.getString("location"));
                setMyPage(ua.getString("my_page"));
                setStatus(ua.getString("status"));

                setVerify(ua.getInt("verify"));

                // These five fall back to the text "0", not an empty string, when their key is
                // absent, and they are kept as strings rather than numbers.
                setKas(ua.has("kas") ? ua.getString("kas") : "0");
                setArtikel(ua.has("artikel") ? ua.getString("artikel") : "0");
                setNotes(ua.has("notes") ? ua.getString("notes") : "0");
                setDonasi(ua.has("donasi") ? ua.getString("donasi") : "0");
                setEvent(ua.has("event") ? ua.getString("event") : "0");

                if (ua.has("is_private")) {
                    setIsPrivate(ua.getInt("is_private"));
                }
                // The three photo URLs are required: a missing one throws and leaves the counts,
                // permissions, wallet and self values at their defaults.
                setLowPhotoUrl(ua.getString("lowPhotoUrl"));
                setNormalPhotoUrl(ua.getString("normalPhotoUrl"));
                setBigPhotoUrl(ua.getString("bigPhotoUrl"));

                setFollowersCount(ua.getInt("followersCount"));
                setPostsCount(ua.getInt("postsCount"));

               // Optional counts keep 0 when their key is absent, while allowComments below is
               // required and throws if missing.
               if(ua.has("jumlah_photos")) {
                    setPhotosCount(ua.getInt("jumlah_photos"));
                }

                if (ua.has("show_map")) {
                    setShowMap(ua.getInt("show_map"));
                }

                setAllowComments(ua.getInt("allowComments"));

                if (ua.has("allowPosts")) {
                    setAllowPosts(ua.getInt("allowPosts"));
                }
               // Only here can follow change from its FALSE default during parsing.
               if (ua.has("follow")) {
                    setFollow(ua.getBoolean("follow"));
                }
               if (ua.has("chatGroupId")) {
                    setChatGroupId(ua.getInt("chatGroupId"));
                }

                if (ua.has("walletAmount")) {
                    setWalletAmount(ua.getDouble("walletAmount"));
                }

                if (ua.has("walletSkypay")) {
                    setWalletSkypay(ua.getDouble("walletSkypay"));
                }

                // Read with getDouble even though setWalletOffline stores nothing, so a
                // non-numeric value still throws and skips everything after it, including self and
                // accept.
                if (ua.has("walletOffline")) {
                    setWalletOffline(ua.getDouble("walletOffline"));
                }

               if (ua.has("jumlah_sub_komunitas")) {
                    setSubCommunityCount(ua.getInt("jumlah_sub_komunitas"));
                }

               // parentId must be set before the accept defaults below, which test getParentId;
               // moving this after them would make those defaults always 0.
               if (ua.has("parentId")) {
                    setParentId(ua.getInt("parentId"));
                }

               if (ua.has("nama_parent_komunitas")) {
                    setParentCommunityName(ua.getString("nama_parent_komunitas"));
                }

                if (ua.has("mutual_friend")) {
                    setMutualFriend(ua.getString("mutual_friend"));
                }

                // 1 when the account's author is the signed-in user
                if (ua.getLong("accountAuthor") == App.getInstance().getId()) {
                    // accountAuthor is read a second time from the source rather than taken from
                    // the field; both reads give the same value.
                    setSelf(1);
                } else {
                    setSelf(0);
                }

                // When accept is absent the default depends on parentId: parentId 12 gives -1,
                // parentId 0 gives 0. A present key always wins, even with no parent.
                setAccept(ua.has("accept") ? ua.getInt("accept") : (getParentId() > 0) ? -1 : 0);
                // Same rule for accept_parent: a sub-community with parentId 5 and no key gets -1,
                // a top-level one gets 0.
                setAcceptParent(ua.has("accept_parent") ? ua.getInt("accept_parent") : (getParentId() > 0) ? -1 : 0);

                // Admin ids default to 0 when absent, the same value an unset long field holds.
                setAdmin1(ua.has("admin1") ? ua.getLong("admin1") : 0);
                setAdmin2(ua.has("admin2") ? ua.getLong("admin2") : 0);

                // These three come last, so any earlier exception leaves kategoriCaption at its
                // initial empty string and isZis and zisData null.
                setKategoriCaption(ua.has("kategori_caption") ? ua.getString("kategori_caption") : "");
                setIsZis(ua.has("is_zis") ? ua.getString("is_zis") : "");
                setZisData(ua.has("zis_data") ? ua.getString("zis_data") : "");
            }
        } catch (JSONException e) {
        } finally {
            ua.toString();

        }
    }
}
