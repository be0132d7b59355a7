/*
 * Holds a user's id, full name, friends count, low-resolution photo link, sex and verify code. The
 * JSON constructor fills them only when the object's "error" flag is false. It also reads three
 * more keys into setters with empty bodies, so username and the normal and big photo links are not
 * kept.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    private long id;
    private String fullName;
    private String friendsCount;
    private int sex;
    private String lowPhotoUrl;
    private int verify;

    /**
     * Leaves id, sex and verify 0 and the strings null.
     */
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

    public UserProfile(JSONObject jsonObject) {
        try {
            // The "error" key is required: if it is absent, getBoolean throws JSONException, which
            // is swallowed and leaves the same defaults as the no-argument constructor; an error
            // value of true leaves them too.
            if (!jsonObject.getBoolean("error")) {
                // A present key whose value cannot be read as the requested type throws and skips
                // every later setter, keeping only what was set before it.
                setId(jsonObject.has("id") ? jsonObject.getLong("id") : 0L);
                setFullName(jsonObject.has("fullname") ? jsonObject.getString("fullname") : "");
                setUsername(jsonObject.has("username") ? jsonObject.getString("username") : "");
                setFriendsCount(jsonObject.has("friendsCount") ? jsonObject.getString("friendsCount") : "");
                setLowPhotoUrl(jsonObject.has("lowPhotoUrl") ? jsonObject.getString("lowPhotoUrl") : "");
                setNormalPhotoUrl(jsonObject.has("normalPhotoUrl") ? jsonObject.getString("normalPhotoUrl") : "");
                setBigPhotoUrl(jsonObject.has("bigPhotoUrl") ? jsonObject.getString("bigPhotoUrl") : "");
                // sex and verify become 0 when absent, the same value an unread field already has.
                setSex(jsonObject.has("sex") ? jsonObject.getInt("sex") : 0);
                setVerify(jsonObject.has("verify") ? jsonObject.getInt("verify") : 0);
            }
        } catch (JSONException ex) {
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
