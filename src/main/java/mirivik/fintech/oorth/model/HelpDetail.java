/*
 * Holds the details of one help item as plain strings: its title, category, mode, status label and
 * moderator status, and the owner's and user's names, photos, phones and ids. It also holds the
 * community, the message and rating counts, the comment rate, a transaction id, a group code and
 * an end date. Nothing here parses or checks input. Callers fill it through setters and read it
 * back through getters, with no value converted or defaulted on the way.
 */
package mirivik.fintech.oorth.model;

public class HelpDetail {
    /**
     * commentRate is the only field with a starting value. Every other field is null until its
     * setter is called, so a reader must handle null for anything a caller may have skipped.
     */
    private String commentRate = "";
    private String moderatorStatus;
    private String communityName;
    private String createdAt;
    private String statusLabel;
    private String helpCategory;
    private String helpTitle;
    private String lastMessage;
    /**
     * Counts and ratings (messageCount, rating, ratingCount) are strings, not numbers. Parsing or
     * summing them is left to the caller, and an empty or non-numeric value is not rejected here.
     */
    private String messageCount;
    private String helpMode;
    private String ratingCount;
    private String groupCode;
    /**
     * Several values are kept apart as separate fields: the four photo fields (photoUrl,
     * ownerPhotoUrl, userPhoto, communityPhoto), phone and ownerPhone, and the owner and user name
     * and id pairs. Each setter writes only its own field, so filling one never fills its
     * counterpart.
     */
    private String photoUrl;
    private String ownerPhotoUrl;
    private String phone;
    private String userPhoto;
    private String ownerId;
    private String rating;
    private String userId;
    private String userName;
    private String ownerName;
    private String ownerSex;
    private String ownerPhone;
    private String communityPhoto;
    private String ownerNote;
    private String transactionId;
    /** A project's end date as the project lists send it (tanggal_selesai); nothing shows it yet. */
    private String endDate;

    /**
     * Of all the fields this is the only one with a setter and no getter, so a value set here
     * cannot be read back through this class.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHelpTitle(String helpTitle) {
        this.helpTitle = helpTitle;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerSex(String ownerSex) {
        this.ownerSex = ownerSex;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHelpCategory(String helpCategory) {
        this.helpCategory = helpCategory;
    }

    public void setUserPhoto(String userPhoto) {
        this.userPhoto = userPhoto;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setHelpMode(String helpMode) {
        this.helpMode = helpMode;
    }

    /**
     * Passing null here replaces the "" default, so getCommentRate can return null after all.
     */
    public void setCommentRate(String commentRate) {
        this.commentRate = commentRate;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setCommunityPhoto(String communityPhoto) {
        this.communityPhoto = communityPhoto;
    }

    public void setOwnerNote(String ownerNote) {
        this.ownerNote = ownerNote;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setRatingCount(String ratingCount) {
        this.ratingCount = ratingCount;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setOwnerPhotoUrl(String ownerPhotoUrl) {
        this.ownerPhotoUrl = ownerPhotoUrl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setModeratorStatus(String moderatorStatus) {
        this.moderatorStatus = moderatorStatus;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }


    /*
    Getter methods:
     */
    public String getHelpTitle() {
        return helpTitle;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerSex() {
        return ownerSex;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public String getUserName() {
        return userName;
    }

    public String getHelpCategory() {
        return helpCategory;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getRating() {
        return rating;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getHelpMode() {
        return helpMode;
    }

    public String getCommentRate() {
        return commentRate;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getCommunityPhoto() {
        return communityPhoto;
    }

    public String getOwnerNote() {
        return ownerNote;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getRatingCount() {
        return ratingCount;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public String getOwnerPhotoUrl() {
        return ownerPhotoUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public String getModeratorStatus() {
        return moderatorStatus;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getGroupCode() {
        return groupCode;
    }
}
