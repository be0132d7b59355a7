package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatConversation {

    /**
     * The no-argument constructor leaves all fields null.
     */
    public ChatConversation() {

    }

    public String getCaptionFile() {
        return captionFile;
    }

    public String getDate() {
        return date;
    }

    /*
     * Gets the fileUrl of the entity
     *
     * @return the value
     */

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileSize() {
        return fileSize;
    }

    /*
     * Gets the imgUrl of the entity
     *
     * @return the value
     */

    public String getImgUrl() {
        return imgUrl;
    }

    /*
     * Gets the ownerID of the entity
     *
     * @return the value
     */

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * Gets the videoUrl of the entity
     *
     * @return the value
     */

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     *
     * @param captionFile the caption of the file the chat conversation caption is to be set to
     */
    public void setCaptionFile(String captionFile) {
        this.captionFile = captionFile;
    }

    /**
     *
     * @param date the date of sending the conversation date to be set to
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @param fileUrl the value the fileUrl individual is to be set to
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    /**
     * @param fileSize the value the file size is to be set to
     */

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }
    /**
     * @param imgUrl the value the imgUrl individual is to be set to
     */
    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * @param ownerId the value the owner of the conversation is to be set to
     */

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * @param videoUrl the value the videoUrl individual is to be set to
     */

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    private String fileUrl;
    private String fileSize;
    private String imgUrl;
    private String captionFile;
    private String videoUrl;

    private String date ;
    private String ownerId ;

    /**
     * Keys are read in order and the first failing read ends the rest, so fields after it stay
     * null. Only error, error_code and ownerFullname are checked for presence first; every other
     * key is read as required.
     */
    public ChatConversation(JSONObject obj) {
        try {

            // The error and error_code keys are read only when present.
            if (obj.has("error"))
                setError(obj.getBoolean("error"));
            if (obj.has("error_code"))
                setErrorCode(obj.getString("error_code"));

            setId(obj.getString("id"));
            setOwnerId(obj.getString("ownerId"));
            if (obj.has("ownerFullname"))
                setOwnerFullname(obj.getString("ownerFullname"));
            setToUserId(obj.getString("toUserId"));
            setWithUserFullname(obj.getString("withUserFullname"));
            setWithUserPhotoUrl(obj.getString("withUserPhotoUrl"));
            setImgUrl(obj.getString("imgUrl"));
            setVideoUrl(obj.getString("videoUrl"));
            setFileUrl(obj.getString("fileUrl"));
            setFileSize(obj.getString("file_size"));
            setCaptionFile(obj.getString("caption_file"));
            setMessage(obj.getString("message"));
            setLastMessageAgo(obj.getString("lastMessageAgo"));
            setLastMessageCreateAt(obj.getString("lastMessageCreateAt"));
            // The count is read as a string, not a number.
            setNewMessagesCount(obj.getString("newMessagesCount"));
            setCreateAt(obj.getString("createAt"));
            setDate(obj.getString("date"));
            setTimeAgo(obj.getString("timeAgo"));
            setRemoveAt(obj.getString("removeAt"));


        } catch (JSONException e) {
        }
    }


    /**
     * These setters take the value and keep nothing, so the matching getters do not exist and the
     * data is dropped after parsing.
     */
    public void setError(boolean foo) {
    }
    public void setErrorCode(String foo) {
    }
    public void setId(String foo) {
    }
    public void setToUserId(String foo) {
    }
    public void setOwnerFullname(String foo){
    }
    public void setWithUserFullname(String foo) {
    }
    public void setWithUserPhotoUrl(String foo) {
    }

    public void setMessage(String foo) {
    }

    public void setLastMessageAgo(String foo) {
    }

    public void setLastMessageCreateAt(String foo) {
    }

    public void setRemoveAt(String foo) {
    }

    public void setNewMessagesCount(String foo) {
    }

    public void setCreateAt(String foo) {
    }

    public void setTimeAgo(String foo) {
    }


}
