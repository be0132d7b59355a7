/*
 * Turns one JSON announcement object into a holder of title, image URL, description and link that
 * callers read through getters. The JSON constructor checks each key with has() first and uses an
 * empty string when it is absent, so missing keys never stop parsing. The other keys it reads are
 * passed to setters that drop them. If getString throws, the exception is swallowed and every
 * field from that key on stays null.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityAnnouncement {
    private String title;

    private String imgUrl;

    private String description;

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    private String link;

    public String getLink() {
        return link;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Leaves all four fields null until their setters are called.
     */
    public CommunityAnnouncement() {
    }

    /**
     * Keys are mixed-language ("judul" becomes the title, "deskripsi" the description). Keys are
     * read in the order shown, which is the order that decides which fields are already set if a
     * lookup fails.
     */
    public CommunityAnnouncement(JSONObject object) {
        try
        {
            setId(object.has("id") ? object.getString("id") : "");
            setCommunityId(object.has("id_komunitas") ? object.getString("id_komunitas") : "");
            setUserId(object.has("id_user") ? object.getString("id_user") : "");
            setTitle(object.has("judul") ? object.getString("judul") : "");
            setImgUrl(object.has("img_url") ? object.getString("img_url") : "");
            setDescription(object.has("deskripsi") ? object.getString("deskripsi") : "");
            setLink(object.has("link") ? object.getString("link") : "");
            setCreatedAt(object.has("createAt") ? object.getString("createAt") : "");
            setRemovedAt(object.has("removeAt") ? object.getString("removeAt") : "");
            setType(object.has("tipe") ? object.getString("tipe") : "");
        }
        catch (JSONException e)
        {
        }
    }

    // Parsed values that are not kept.
    public void setType(String s) {
    }

    public void setRemovedAt(String s) {
    }

    public void setCreatedAt(String s) {
    }

    public void setUserId(String s) {
    }

    public void setCommunityId(String s) {
    }

    public void setId(String s) {
    }
}
