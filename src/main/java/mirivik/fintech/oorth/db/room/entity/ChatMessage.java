package mirivik.fintech.oorth.db.room.entity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import m.a.b_2;
import m.a.c_2;

/**
 * One chat message, with its optional reply, forward, sell, location and contact parts, filled
 * from a server object by parseJson.
 */
public class ChatMessage {
    private long messageId;
    /**
     * In these multi-name declarations only the last name gets the "" initializer. The others
     * start as null until set.
     */
    private String message, imgUrl, date, sellImgUrl, sellTitle, sellText, sellTitle2 = "";
    private String sellDescription, sellSubtitle, sellCaptionExtra, urlPreviewMap = "";
    private String videoUrl, fileUrl,captionFile, replyToMessage, replyToAuthor, forwardToMessage, forwardToAuthor;
    private long fileSize, replyFileSize;
    private long postId, replyTo, fromUserId, createAt;
    private long updatedAt = 0, lastEditAt = 0, deletedAt = 0;
    private int sellPrice, chatId;
    private int isRead;
    private int forwardFrom, fromUserVerify, fromUserState;
    private String fromUserUsername, fromUserFullname, fromUserPhotoUrl, forwardFileUrl;
    private String replyFileCaption;
    /**
     * lastViewAt, unlike removeAt, has no initializer and so starts at 0 by default.
     */
    private long removeAt = 0, lastViewAt;
    private int fromUserLastView, toUserLastView, statusCode = 0;
    private String replyVideoUrl;
    private int isPing, isSticker;
    private String dateText = "", dateStamp = "", replyFileUrl, replyCaptionFile, replyImgUrl;
    /**
     * viewType stays -1 until setViewType is called. unreadCount starts at 0.
     */
    private int viewType = -1, unreadCount;
    private String timeAgo, urlPreviewDesc, urlPreviewLink;
    /**
     * This holds a reference to a View, so the message keeps that view reachable for as long as
     * the message itself is kept.
     */
    private View rowView;
    private boolean isDeleted = false, isEdited = false, isDelivered = false, isLocation = false, isContact = false;
    private double latitude = 0, longitude = 0;
    private String contactName = "", contactNumber = "";

    /**
     * Columns kept only in the local ChatMessage table: the link and url previews, the tempId that
     * ties an optimistic row to the server's copy, which rows the chat page shows, and the state of
     * a media upload run in the background.
     */
    private int listId, serviceStartId;
    private long tempId, profileId, toUserId, uploadPercent;
    private boolean autoSend, showPage, useBackground;
    private String linkTitle, linkDescription, linkImageUrl, urlPreviewTitle, urlPreviewDomain, urlPreviewImage, localVideoUrl, localImageUrl, localDocUrl;

    public ChatMessage() {
    }


    public double getLatitude() {
        return latitude;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setUrlPreviewLink(String urlPreviewLink) {
        this.urlPreviewLink = urlPreviewLink;
    }

    public String getSellText() {
        return sellText;
    }

    public void setForwardFrom(int forwardFrom) {
        this.forwardFrom = forwardFrom;
    }

    public void setUrlPreviewMap(String urlPreviewMap) {
        this.urlPreviewMap = urlPreviewMap;
    }

    public String getSellSubtitle() {
        return sellSubtitle;
    }

    public void setForwardMessage(String forwardToMessage) {
        this.forwardToMessage = forwardToMessage;
    }

    public void setUrlPreviewDesc(String urlPreviewDesc) {
        this.urlPreviewDesc = urlPreviewDesc;
    }

    public String getSellDescription() {
        return sellDescription;
    }

    public void setForwardUserAuthor(String forwardToAuthor) {
        this.forwardToAuthor = forwardToAuthor;
    }

    public void setDelivered(boolean delivered) {
        isDelivered = delivered;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setFromUserFullname(String fromUserFullname) {
        this.fromUserFullname = fromUserFullname;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSellTitle2() {
        return sellTitle2;
    }

    public String getDateStamp() {
        return dateStamp;
    }

    public String getDateText() {
        return dateText;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMessage() {
        return message;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getRemoveAt() {
        return removeAt;
    }

    public long getLastEditAt() {
        return lastEditAt;
    }

    public String getCaptionFile() {
        return captionFile;
    }

    public String getReplyFileCaption() {
        return replyFileCaption;
    }
    public String getImgUrl() {
        return imgUrl;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public int getToUserLastView() {
        return toUserLastView;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getViewType() {
        return viewType;
    }

    public String getFromUserUsername() {
        return fromUserUsername;
    }

    public int getFromUserState() {
        return fromUserState;
    }

    public int getFromUserVerify() {
        return fromUserVerify;
    }

    public long getMessageId() {
        return messageId;
    }

    public int getFromUserLastView() {
        return fromUserLastView;
    }

    public int getIsPing() {
        return isPing;
    }

    public String getSellImgUrl() {
        return sellImgUrl;
    }

    public int getIsSticker() {
        return isSticker;
    }

    public String getFromUserFullname() {
        return fromUserFullname;
    }

    public long getPostId() {
        return postId;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public int getSellPrice() {
        return sellPrice;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setSellTitle(String sellTitle) {
        this.sellTitle = sellTitle;
    }

    public String getSellTitle() {
        return sellTitle;
    }

    public String getUrlPreviewMap() {
        return urlPreviewMap;
    }

    public String getUrlPreviewDesc() {
        return urlPreviewDesc;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUrlPreviewLink() {
        return urlPreviewLink;
    }

    public void setCaptionFile(String captionFile) {
        this.captionFile = captionFile;
    }

    public long getCreateAt() {
        return createAt;
    }
    public boolean isDeleted() {
        return isDeleted;
    }

    public String getFromUserPhotoUrl() {
        return fromUserPhotoUrl;
    }

    public long getLastViewAt() {
        return lastViewAt;
    }

    public boolean isDelivered() {
        return isDelivered;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public int getChatId() {
        return chatId;
    }

    public long getDeletedAt() {
        return deletedAt;
    }

    public void setEdited(boolean edited) {
        isEdited = edited;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getForwardFileUrl() {
        return forwardFileUrl;
    }

    public boolean isEdited() {
        return isEdited;
    }

    public void setToUserLastView(int toUserLastView) {
        this.toUserLastView = toUserLastView;
    }

    public void setIsSticker(int isSticker) {
        this.isSticker = isSticker;
    }

    public void setLastViewAt(long lastViewAt) {
        this.lastViewAt = lastViewAt;
    }

    public void setSellPrice(int sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getReplyTo() {
        return replyTo;
    }

    public String getReplyUserAuthor() {
        return replyToAuthor;
    }

    public String getReplyMessage() {
        return replyToMessage;
    }

    public String getReplyVideoUrl() {
        return replyVideoUrl;
    }

    public String getReplyFileUrl() {
        return replyFileUrl;
    }

    public long getReplyFileSize() {
        return replyFileSize;
    }

    public String getReplyImgUrl() {
        return replyImgUrl;
    }

    public String getReplyCaptionFile() {
        return replyCaptionFile != null ? replyCaptionFile : replyFileCaption;
    }

    public int getForwardFrom() {
        return forwardFrom;
    }

    public String getForwardUserAuthor() {
        return forwardToAuthor;
    }

    public String getForwardMessage() {
        return forwardToMessage;
    }

    public String getDate() {
        return date;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getIsRead() {
        return isRead;
    }

    /**
     * When o is this same instance the result is true. Otherwise o is cast straight to
     * ChatMessage, so passing null or another type throws instead of returning false. Two messages
     * count as equal when messageId matches and the fromUserFullname values are equal.
     */
    @Override
    public  boolean equals(  Object o) {
        if ( o == this)
            return true;

        ChatMessage chatMessage = (ChatMessage ) o ;
        if ( chatMessage.messageId == messageId && (fromUserFullname == null ? chatMessage.fromUserFullname == null : fromUserFullname.equals(chatMessage.fromUserFullname)))
            return true;

        return false;

    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setReplyFileSize(long replyFileSize) {
        this.replyFileSize = replyFileSize;
    }

    public void setReplyFileCaption(String replyFileCaption) {
        this.replyFileCaption = replyFileCaption;
    }

    public void setRowView(View rowView) {
        this.rowView = rowView;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setIsPing(int isPing) {
        this.isPing = isPing;
    }

    public void setSellImgUrl(String sellImgUrl) {
        this.sellImgUrl = sellImgUrl;
    }

    public void setLocation(boolean location) {
        isLocation = location;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeletedAt(long deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setForwardFileUrl(String forwardFileUrl) {
        this.forwardFileUrl = forwardFileUrl;
    }

    // Diff callback comparing messages by id and by content
    static {
        new DiffUtil.ItemCallback<ChatMessage>() {
            @Override
            public boolean areItemsTheSame(@NonNull ChatMessage oldItem, @NonNull ChatMessage newItem) {
                return oldItem.messageId == newItem.messageId;
            }

            @Override
            public boolean areContentsTheSame(@NonNull ChatMessage oldItem, @NonNull ChatMessage newItem) {
                return oldItem.equals(newItem);
            }
        };
    }



    /**
     * The annotation marks null as not allowed, yet the field itself starts as null until this is
     * called.
     */
    public void setSellCaptionExtra(@NonNull String sellCaptionExtra) {
        this.sellCaptionExtra = sellCaptionExtra;
    }

    public String getSellCaptionExtra() {
        return sellCaptionExtra;

    }

    /**
     * Each guarded key falls back to 0, "" or false when its check fails. A b_2 is caught and
     * dropped, so the caller gets no signal. Fields set before the failure keep their new values,
     * and the rest keep their earlier ones.
     */
    public void parseJson(c_2 js) {
        try {
            setPostId(js.i("postId") ? js.g("postId") : 0);
            setSellTitle(js.i("sellTitle") ? js.h("sellTitle") : "");
            setSellImgUrl(js.i("sellImgUrl") ? js.h("sellImgUrl") : "");
            setSellPrice(js.i("sellPrice") ? js.d("sellPrice") : 0);
            // "id" has no guard. A failure here stops the parse before any sender, text or media
            // field is read.
            setMessageId(js.d("id"));
            setChatId(js.i("chatId") ? js.d("chatId") : 0);
            // These three compare the raw value with the text "null" first. A JSON null therefore
            // leaves the earlier sender id, state and verify values in place.
            if(!js.h("fromUserId").equals("null")) {  setFromUserId(js.g("fromUserId"));
            }
            if(!js.h("fromUserState").equals("null")) {
                setFromUserState(js.d("fromUserState"));
            }
            if(!js.h("fromUserVerify").equals("null")) {
                setFromUserVerify(js.d("fromUserVerify"));
            }
            setFromUserUsername(js.i("fromUserUsername") ? js.h("fromUserUsername") : "");
            setFromUserFullname(js.i("fromUserFullname") ? js.h("fromUserFullname") : "");
            setFromUserPhotoUrl(js.i("fromUserPhotoUrl") ? js.h("fromUserPhotoUrl") : "");

            setMessage(js.i("message") ? js.h("message") : "");
            setImgUrl(js.i("imgUrl") ? js.h("imgUrl") : "");
            setCreateAt(js.i("createAt") ? js.d("createAt") : 0);

            setRemoveAt(js.i("removeAt") ? js.d("removeAt") : 0);
            // A date of 10 characters or more is cut to its first 10. For example, "abcdefghijkl"
            // becomes "abcdefghij". A shorter non-null date leaves the earlier value unchanged.
            if (js.h("date") != null) {
                if (js.h("date").length() >= 10) {
                    setDate(js.h("date").substring(0, 10));
                }
            } else {
                setDate(js.h("date"));
            }
            setTimeAgo(js.i("timeAgo") ? js.h("timeAgo") : "");
            setFromUserLastView(js.i("fromUserId_lastView") ? js.d("fromUserId_lastView") : 0);
            setToUserLastView(js.i("toUserId_lastView") ? js.d("toUserId_lastView") : 0);
            setReplyTo(js.i("replyTo") ? js.d("replyTo") : 0);
            setForwardFrom(js.i("forwardFrom") ? js.d("forwardFrom") : 0);
            // The fallback here is a single space, not "", so a check for an empty string treats a
            // message without video as having one.
            setVideoUrl(js.i("videoUrl") ? js.h("videoUrl") : " ");
            setFileUrl(js.i("fileUrl") ? js.h("fileUrl") : "");
            setCaptionFile(js.i("caption_file") ? js.h("caption_file") : "");
            setFileSize(js.i("file_size") ? js.g("file_size") : 0);
            setIsPing(js.i("is_ping") ? js.d("is_ping") : 0);
            setIsSticker(js.i("is_sticker") ? js.d("is_sticker") : 0);
            // These flags are true only when the key passes its check and its value reads as true.
            setLocation(js.i("isLocation") && js.b("isLocation"));
            setLatitude(js.i("latitude") ? js.c("latitude") : 0);
            setLongitude(js.i("longitude") ? js.c("longitude") : 0);
            // This sets the preview map only when the key passes its check and the value is
            // non-null. Otherwise the map becomes "".
            setUrlPreviewMap(js.i("urlPreviewMap") && js.h("urlPreviewMap") != null ? js.h("urlPreviewMap") : "");
            setContact(js.i("is_contact") && js.b("is_contact"));
            setContactName(js.i("contactName") ? js.h("contactName") : "");
            setContactNumber(js.i("contactNumber") ? js.h("contactNumber") : "");

            // The nested reply object is read only for a positive replyTo. Its keys have no
            // guards, so a missing one throws b_2 and skips the forward, read-state and preview
            // fields below.
            if(getReplyTo() > 0) {

                c_2 replyAuthorObj = js.f("replyToAuthor");
                setReplyMessage(replyAuthorObj.h("messages"));
                setReplyUserAuthor(replyAuthorObj.h("userAuthor"));
                setReplyImgUrl(replyAuthorObj.h("imgUrl"));
                setReplyVideoUrl(replyAuthorObj.h("videoUrl"));
                setReplyFileUrl(replyAuthorObj.h("fileUrl"));
                setReplyCaptionFile(replyAuthorObj.h("caption_file"));
                setReplyFileSize(replyAuthorObj.g("file_size"));


            }

            // As with replies, the forward object is read only for a positive forwardFrom, and its
            // two keys have no guards.
            if(getForwardFrom() > 0) {

                c_2 forwardObj = js.f("forwardFromAuthor");

                setForwardMessage(forwardObj.h("messages"));
                setForwardUserAuthor( forwardObj.h("userAuthor"));
            }
            // These come last, so any earlier b_2 leaves isRead and urlPreviewLink at their
            // previous values.
            setIsRead(js.i("is_read") ? js.d("is_read") : 0);
            setUrlPreviewLink(js.i("urlPreviewLink") ? js.h("urlPreviewLink") : "");

        } catch (b_2 e) {
            e.toString();
        }

    }

    public String getContactName() {
        return contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public boolean isContact() {
        return isContact;
    }

    public boolean isLocation() {
        return isLocation;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setFromUserUsername(String fromUserUsername) {
          this.fromUserUsername = fromUserUsername;
    }

    public void setFromUserState(int fromUserState) {
        this.fromUserState = fromUserState;
    }

    public void setFromUserVerify(int fromUserVerify) {
        this.fromUserVerify = fromUserVerify;
    }

    public void setFromUserPhotoUrl(String fromUserPhotoUrl) {
        this.fromUserPhotoUrl = fromUserPhotoUrl;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public void setRemoveAt(long removeAt) {
        this.removeAt = removeAt;
    }

    public void setFromUserLastView(int fromUserLastView) {
        this.fromUserLastView = fromUserLastView;
    }

    public void setLastEditAt(long lastEditAt) {
        this.lastEditAt = lastEditAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setReplyTo(long replyTo) {
        this.replyTo = replyTo;
    }

    public void setReplyMessage(String replyToMessage) {
        this.replyToMessage = replyToMessage;
    }

    public void setReplyFileUrl(String replyFileUrl) {
        this.replyFileUrl = replyFileUrl;
    }

    public void setContact(boolean contact) {
        isContact = contact;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public void setReplyImgUrl(String replyImgUrl) {
        this.replyImgUrl = replyImgUrl;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setSellText(String sellText) {
        this.sellText = sellText;
    }

    public void setSellDescription(String sellDescription) {
        this.sellDescription = sellDescription;
    }

    public void setSellSubtitle(String sellSubtitle) {
        this.sellSubtitle = sellSubtitle;
    }

    public void setSellTitle2(String sellTitle2) {
        this.sellTitle2 = sellTitle2;
    }

    public void setDateStamp(String dateStamp) {
        this.dateStamp = dateStamp;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPostId(long postId) {
        this.postId = postId;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setReplyVideoUrl(String replyVideoUrl) {
        this.replyVideoUrl = replyVideoUrl;
    }

    public void setReplyUserAuthor(String replyToAuthor) {
        this.replyToAuthor = replyToAuthor;
    }
    public void setReplyCaptionFile(String replyCaptionFile) {
        this.replyCaptionFile = replyCaptionFile;
        this.replyFileCaption = replyCaptionFile;
    }

    public int getListId() {
        return listId;
    }

    public void setListId(int listId) {
        this.listId = listId;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    public String getLinkDescription() {
        return linkDescription;
    }

    public void setLinkDescription(String linkDescription) {
        this.linkDescription = linkDescription;
    }

    public String getLinkImageUrl() {
        return linkImageUrl;
    }

    public void setLinkImageUrl(String linkImageUrl) {
        this.linkImageUrl = linkImageUrl;
    }

    public long getTempId() {
        return tempId;
    }

    public void setTempId(long tempId) {
        this.tempId = tempId;
    }

    public String getUrlPreviewTitle() {
        return urlPreviewTitle;
    }

    public void setUrlPreviewTitle(String urlPreviewTitle) {
        this.urlPreviewTitle = urlPreviewTitle;
    }

    public String getUrlPreviewDomain() {
        return urlPreviewDomain;
    }

    public void setUrlPreviewDomain(String urlPreviewDomain) {
        this.urlPreviewDomain = urlPreviewDomain;
    }

    public String getUrlPreviewImage() {
        return urlPreviewImage;
    }

    public void setUrlPreviewImage(String urlPreviewImage) {
        this.urlPreviewImage = urlPreviewImage;
    }

    public boolean isAutoSend() {
        return autoSend;
    }

    public void setAutoSend(boolean autoSend) {
        this.autoSend = autoSend;
    }

    public boolean isShowPage() {
        return showPage;
    }

    public void setShowPage(boolean showPage) {
        this.showPage = showPage;
    }

    public boolean isUseBackground() {
        return useBackground;
    }

    public void setUseBackground(boolean useBackground) {
        this.useBackground = useBackground;
    }

    public String getLocalVideoUrl() {
        return localVideoUrl;
    }

    public void setLocalVideoUrl(String localVideoUrl) {
        this.localVideoUrl = localVideoUrl;
    }

    public String getLocalImageUrl() {
        return localImageUrl;
    }

    public void setLocalImageUrl(String localImageUrl) {
        this.localImageUrl = localImageUrl;
    }

    public String getLocalDocUrl() {
        return localDocUrl;
    }

    public void setLocalDocUrl(String localDocUrl) {
        this.localDocUrl = localDocUrl;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public long getUploadPercent() {
        return uploadPercent;
    }

    public void setUploadPercent(long uploadPercent) {
        this.uploadPercent = uploadPercent;
    }

    public int getServiceStartId() {
        return serviceStartId;
    }

    public void setServiceStartId(int serviceStartId) {
        this.serviceStartId = serviceStartId;
    }
}
