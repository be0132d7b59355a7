/*
 * Builds an advertisement value from a JSON object and exposes six of its values through getters:
 * title, description, image URL, username, photo URL and creation time. Each key is read behind a
 * presence check, so an absent key becomes an empty string rather than an error. The no-argument
 * constructor leaves every field null, and the setters fill it instead.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Advertisement {

    /**
     * All six fields stay null until a setter or the JSON constructor assigns them. The JSON
     * constructor assigns an empty string for a missing key, unless reading stopped early.
     */
    private String title;
    private String description;
    private String imgUrl;
    private String username;
    private String normalPhotoUrl;
    private String createdAt;

    public Advertisement() {
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getNormalPhotoUrl() {
        return normalPhotoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUsername() {
        return username;
    }

    public void setAdType(String adType) {
    }

    public void setBudget(String budget) {
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
    }

    public void setEndDate(String endDate) {
    }

    public void setFullname(String fullname) {
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setNormalPhotoUrl(String normalPhotoUrl) {
        this.normalPhotoUrl = normalPhotoUrl;
    }

    public void setOid(String oid) {
    }

    public void setStartDate(String startDate) {
    }

    public void setStatus(String status) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVa(String va) {
    }

    public void setVaStatus(String vaStatus) {
    }

    /**
     * Reads the keys in a fixed order, and has() guards each one, so a missing key such as imgUrl
     * yields "" and never throws. A JSONException from getString stops reading at that key, and
     * because it is swallowed, that field and every later one stay null. For example, a failure at
     * title leaves title, description, imgUrl and createdAt null, while username and
     * normalPhotoUrl are already set.
     */
    public Advertisement(JSONObject json) {
        try {
            this.setOid(json.has("oid") ? json.getString("oid") : "");
            this.setUserId(json.has("userId") ? json.getString("userId") : "");
            this.setUsername(json.has("username") ? json.getString("username") : "");
            this.setEmail(json.has("email") ? json.getString("email") : "");
            this.setFullname(json.has("fullname") ? json.getString("fullname") : "");
            this.setNormalPhotoUrl(json.has("normalPhotoUrl") ? json.getString("normalPhotoUrl") : "");
            this.setTitle(json.has("title") ? json.getString("title") : "");
            this.setDescription(json.has("description") ? json.getString("description") : "");
            this.setImgUrl(json.has("imgUrl") ? json.getString("imgUrl") : "");
            this.setAdType(json.has("adType") ? json.getString("adType") : "");
            this.setBudget(json.has("budget") ? json.getString("budget") : "");
            this.setStartDate(json.has("startDate") ? json.getString("startDate") : "");
            this.setEndDate(json.has("endDate") ? json.getString("endDate") : "");
            this.setStatus(json.has("status") ? json.getString("status") : "");
            this.setCreatedAt(json.has("createdAt") ? json.getString("createdAt") : "");
            this.setVa(json.has("va") ? json.getString("va") : "");
            this.setVaStatus(json.has("vaStatus") ? json.getString("vaStatus") : "");
        } catch (JSONException e) {
        }
    }

}
