package mirivik.fintech.oorth.model;

import m.a.b_2;
import m.a.c_2;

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
    public ChatConversation(c_2 obj) {
        try {

            // The error and error_code keys are read only when present.
            if (obj.i("error"))
                setError(obj.b("error"));
            if (obj.i("error_code"))
                setErrorCode(obj.h("error_code"));

            setId(obj.h("id"));
            setOwnerId(obj.h("ownerId"));
            if (obj.i("ownerFullname"))
                setOwnerFullname(obj.h("ownerFullname"));
            setToUserId(obj.h("toUserId"));
            setWithUserFullname(obj.h("withUserFullname"));
            setWithUserPhotoUrl(obj.h("withUserPhotoUrl"));
            setImgUrl(obj.h("imgUrl"));
            setVideoUrl(obj.h("videoUrl"));
            setFileUrl(obj.h("fileUrl"));
            setFileSize(obj.h("file_size"));
            setCaptionFile(obj.h("caption_file"));
            setMessage(obj.h("message"));
            setLastMessageAgo(obj.h("lastMessageAgo"));
            setLastMessageCreateAt(obj.h("lastMessageCreateAt"));
            // The count is read as a string, not a number.
            setNewMessagesCount(obj.h("newMessagesCount"));
            setCreateAt(obj.h("createAt"));
            setDate(obj.h("date"));
            setTimeAgo(obj.h("timeAgo"));
            setRemoveAt(obj.h("removeAt"));


        } catch (b_2 e) {
            e.toString();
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
