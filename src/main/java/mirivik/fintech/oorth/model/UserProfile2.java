/*
 * Carries a user profile summary: id, full name, low-resolution photo URL, category caption,
 * verification flag, follower count and score. It is filled from JSON by fromJson, or written
 * directly, since every field is public.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile2 {

    /**
     * These four values are static and not final, so an assignment anywhere changes them for every
     * user of the class.
     */
    public static int primaryCode = 11;
    public static int secondaryCode = 12;
    public static int firstMode = 2;
    public static int secondMode = 3;

    public long id;
    public String fullname;
    public String lowPhotoUrl;
    public String kategoriCaption;
    /**
     * verify is kept as text with "0" as its default, and score starts at 0. fromJson never reads
     * a score, so only setScore or a direct write changes it.
     */
    public String verify = "0";
    public int followersCount;
    public int score = 0;

    public int getFollowersCount() {
        return followersCount;
    }

    public String getFullname() {
        return fullname;
    }

    public long getId() {
        return id;
    }

    public String getKategoriCaption() {
        return kategoriCaption;
    }

    public String getLowPhotoUrl() {
        return lowPhotoUrl;
    }

    public String getVerify() {
        return verify;
    }

    /**
     * Missing keys fall back to 0, to "", or to "0" for verify. So {"id":5} gives id 5, an empty
     * name, photo and caption, 0 followers and verify "0". A JSONException, such as one from
     * followersCount holding non-numeric text, is printed and stops reading, so kategoriCaption
     * and verify keep their previous values.
     */
    public void fromJson(JSONObject json) {
        try {
            this.setId(json.has("id") ? json.getLong("id") : 0 );
            this.setFullname(json.has("fullname") ? json.getString("fullname") : "");
            this.setLowPhotoUrl(json.has("lowPhotoUrl") ? json.getString("lowPhotoUrl") : "");
            this.setFollowersCount(json.has("followersCount") ? json.getInt("followersCount") : 0);
            this.setKategoriCaption(json.has("kategori_caption") ? json.getString("kategori_caption") : "");
            this.setVerify(json.has("verify") ? json.getString("verify") : "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public void setFullname(String fullname) {
        this.fullname =  fullname;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setKategoriCaption(String category) {
        this.kategoriCaption = category;
    }

    public void setLowPhotoUrl(String photoLow) {
        this.lowPhotoUrl = photoLow;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setVerify(String verify) {
        this.verify = verify;
    }
}
