package mirivik.fintech.oorth.model;

import m.a.b_2;
import m.a.c_2;

/**
 * Public profile fields; username and the normal and big photo URLs are accepted by setters but
 * not kept.
 */
public class UserProfile {
    private long id;
    private String fullName;
    private String friendsCount;
    private int sex;
    private String lowPhotoUrl;
    private int verify;

    public UserProfile() {
    }

    public String getFullName() {
        return this.fullName;
    }

    public long getId() {
        return this.id;
    }

    public String getFriendsCount() {
        return this.friendsCount;
    }

    public String getLowPhotoUrl() {
        return this.lowPhotoUrl;
    }

    public int getSex() {
        return this.sex;
    }

    public int getVerify() {
        return this.verify;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setFriendsCount(String friendsCount) {
        this.friendsCount = friendsCount;
    }

    public void setLowPhotoUrl(String lowPhotoUrl) {
        this.lowPhotoUrl = lowPhotoUrl;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setVerify(int verify) {
        this.verify = verify;
    }

    /**
     * When "error" is true no field is set, so id stays 0 and the strings stay null. Otherwise
     * missing keys become 0 or "".
     */
    public UserProfile(c_2 jsonObject) {
        try {
            if (!jsonObject.b("error")) {
                setId(jsonObject.i("id") ? jsonObject.g("id") : 0L);
                setFullName(jsonObject.i("fullname") ? jsonObject.h("fullname") : "");
                setUsername(jsonObject.i("username") ? jsonObject.h("username") : "");
                setFriendsCount(jsonObject.i("friendsCount") ? jsonObject.h("friendsCount") : "");
                setLowPhotoUrl(jsonObject.i("lowPhotoUrl") ? jsonObject.h("lowPhotoUrl") : "");
                setNormalPhotoUrl(jsonObject.i("normalPhotoUrl") ? jsonObject.h("normalPhotoUrl") : "");
                setBigPhotoUrl(jsonObject.i("bigPhotoUrl") ? jsonObject.h("bigPhotoUrl") : "");
                setSex(jsonObject.i("sex") ? jsonObject.d("sex") : 0);
                setVerify(jsonObject.i("verify") ? jsonObject.d("verify") : 0);
            }
        } catch (b_2 ex) {
            ex.toString();
        }
    }

    // Not stored.
    public void setBigPhotoUrl(String str) {
    }

    // Not stored.
    public void setNormalPhotoUrl(String str) {
    }

    // Not stored.
    public void setUsername(String str) {
    }
}
