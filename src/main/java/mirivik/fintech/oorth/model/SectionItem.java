/*
 * Fills a section item's content id, post text and banner from JSON, substituting 0 or an empty
 * string for any absent key.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

public class SectionItem {

    private int contentId;

    /**
     * post and banner start as empty strings, so their getters return "" rather than null before
     * fromJson runs.
     */
    private String post = "";
    private String banner = "";

    public String getBanner() {
        return banner;
    }

    public int getContentId() {
        return contentId;
    }

    public String getPost() {
        return post;
    }

    /**
     * Can be called again on the same object, and each key that is present overwrites its field.
     * If a read throws, for example because content_id holds non-numeric text, the exception is
     * printed and the fields after it keep their earlier values.
     */
    public void fromJson(JSONObject json){
        try {
            this.setContentId(json.has("content_id") ? json.getInt("content_id") : 0);
            this.setPostId(json.has("post_id") ? json.getLong("post_id") : 0);
            this.setPost(json.has("post") ? json.getString("post") : "");
            this.setBanner(json.has("banner") ? json.getString("banner") : "");
            this.setRemoveAt(json.has("remove_at") ? json.getString("remove_at") : "0000-00-00 00:00:00");
            this.setCreatedAt(json.has("created_at") ? json.getString("created_at") : "");
            this.setUpdatedAt(json.has("updated_at") ? json.getString("updated_at") : "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setCreatedAt(String createdAt) {
    }

    public void setPostId(long postId) {
    }

    public void setRemoveAt(String removeAt) {
    }

    public void setUpdatedAt(String updatedAt) {
    }
}
