/*
 * Holds one feed post for display: ids, section name, post text, description, image URL, comment
 * and like counts, whether the current user liked it, and two button flags. The JSON constructor
 * feeds each key through a setter. Seven setters (id, en section, link, create link, search link,
 * banner, created at) drop their value, so those keys are read but never kept. The comment count
 * stays a string while the like count is an int.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedItem {
    /**
     * These defaults hold only for objects made with the no-argument constructor. The JSON
     * constructor replaces postId, sectionId and commentsCount with "" when their keys are
     * missing, so a parsed item lacking "post_id" has postId "" rather than "0".
     */
    private String postId = "0";
    private String sectionId = "0";
    private String section = "";// nama section
    private String updatedAt = "";
    private String post = ""; // The post content
    private String description = "";// any additional description
    private String imgUrl = "";// gambar.
    private String commentsCount = "0";

    public void setSearchButton(String searchButton) {
        this.searchButton = searchButton;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public String getCreateButton() {
        return createButton;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public String getPost() {
        return post;
    }

    public String getPostId() {
        return postId;
    }

    public String getSearchButton() {
        return searchButton;
    }

    public String getSection() {
        return section;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public boolean isMyLike() {
        return myLike;
    }

    public void setSearchLink(String searchLink) {
        // not stored
    }

    public void setBanner(String banner) {
        // not stored
    }

    public void setCreateButton(String createButton) {
        this.createButton = createButton;
    }

    public void setCreateLink(String createLink) {
        // not stored
    }

    public void setCreatedAt(String createdAt) {
        // not stored
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnSection(String enSection) {
        // not stored
    }

    public void setId(String id) {
        // not stored
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setLink(String link) {
        // not stored
    }

    public void setMyLike(boolean myLike) {
        this.myLike = myLike;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Declared below the methods but initialised like the fields above: likesCount starts at 0,
     * myLike at false, and both button flags at "0".
     */
    private int likesCount;
    private boolean myLike;

    private String createButton = "0";
    private String searchButton = "0";

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public FeedItem() {
    }

    /**
     * Any JSONException, for instance from getInt or getBoolean on a value of the wrong type, is
     * swallowed. Fields already set keep their parsed values and later ones keep their declared
     * defaults, so a failed parse still leaves no field null.
     */
    public FeedItem(JSONObject obj) {
        try {

            setId(obj.has("id") ? obj.getString("id") : "");
            setPostId(obj.has("post_id") ? obj.getString("post_id") : "");
            setSectionId(obj.has("section_id") ? obj.getString("section_id") : "");
            setSection(obj.has("section") ? obj.getString("section") : "");
            setEnSection(obj.has("en_section") ? obj.getString("en_section") : "");
            setLink(obj.has("link") ? obj.getString("link") : "");
            setCreateLink(obj.has("create_link") ? obj.getString("create_link") : "");
            setSearchLink(obj.has("search_link") ? obj.getString("search_link") : "");
            setBanner(obj.has("banner") ? obj.getString("banner") : "");
            setCreatedAt(obj.has("created_at") ? obj.getString("created_at") : "");
            setUpdatedAt(obj.has("updated_at") ? obj.getString("updated_at") : "");
            setPost(obj.has("post") ? obj.getString("post") : "");
            setDescription(obj.has("description") ? obj.getString("description") : "");
            setImgUrl(obj.has("imgUrl") ? obj.getString("imgUrl") : "");
            setCommentsCount(obj.has("comments_count") ? obj.getString("comments_count") : "");
            setLikesCount(obj.has("likes_count") ? obj.getInt("likes_count") : 0);
            setMyLike(obj.has("my_like") ? obj.getBoolean("my_like") : false);
            // Unlike the string keys above, missing button keys fall back to "0", matching the
            // field default. Create and search buttons therefore read the same whether the object
            // was parsed or built empty.
            setCreateButton(obj.has("create_button") ? obj.getString("create_button") : "0");
            setSearchButton(obj.has("search_button") ? obj.getString("search_button") : "0");

        } catch (JSONException e) {
        }
    }


}
