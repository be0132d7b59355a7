package mirivik.fintech.oorth.model;

import m.a.b_2;
import m.a.c_2;

/**
 * Announcement holding title, image URL, description and link; all other keys are read and then
 * dropped.
 */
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

    public CommunityAnnouncement() {
    }

    /**
     * Each key is checked with i before it is read and falls back to "" when missing, so all four
     * kept fields are non-null once parsing finishes.
     */
    public CommunityAnnouncement(c_2 object) {
        try
        {
            setId(object.i("id") ? object.h("id") : "");
            setCommunityId(object.i("id_komunitas") ? object.h("id_komunitas") : "");
            setUserId(object.i("id_user") ? object.h("id_user") : "");
            setTitle(object.i("judul") ? object.h("judul") : "");
            setImgUrl(object.i("img_url") ? object.h("img_url") : "");
            setDescription(object.i("deskripsi") ? object.h("deskripsi") : "");
            setLink(object.i("link") ? object.h("link") : "");
            setCreatedAt(object.i("createAt") ? object.h("createAt") : "");
            setRemovedAt(object.i("removeAt") ? object.h("removeAt") : "");
            setType(object.i("tipe") ? object.h("tipe") : "");
        }
        catch (b_2 e)
        {
            // The exception is swallowed without being printed, so a failed parse leaves no trace.
            e.toString();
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
