/*
 * Holds one chat message as a mutable bean. It carries server fields for text, media, sale cards,
 * reply and forward previews, location and contact data. It also carries display values such as
 * dateText, viewType and rowView, which parseJson never sets. parseJson fills the server fields
 * from one JSONObject in a fixed order, and reads the nested reply and forward objects only when
 * replyTo or forwardFrom came back positive. equals and the diff callback both key on messageId,
 * and equals also compares fromUserFullname. The reply caption lives in two fields that
 * setReplyCaptionFile writes together and getReplyCaptionFile reads with a fallback.
 */
package mirivik.fintech.oorth.db.room.entity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage {
    /**
     * Identity key: equals compares it first, and the diff callback's areItemsTheSame compares
     * only this value. parseJson reads it from the "id" key, which has no has() guard.
     */
    private long messageId;
    /**
     * Only sellTitle2 starts as "". In a multi-name declaration the initializer binds to the last
     * name alone, so message, imgUrl, date, sellImgUrl, sellTitle and sellText start null until a
     * setter or parseJson writes them.
     */
    private String message, imgUrl, date, sellImgUrl, sellTitle, sellText, sellTitle2 = "";
    /**
     * Only urlPreviewMap starts as "" and the other three start null; parseJson never writes
     * sellDescription, sellSubtitle or sellCaptionExtra.
     */
    private String sellDescription, sellSubtitle, sellCaptionExtra, urlPreviewMap = "";
    /**
     * All start null. parseJson fills videoUrl, fileUrl and captionFile from top-level keys,
     * replyToMessage and replyToAuthor from the replyToAuthor object, and the forward pair from
     * the forwardFromAuthor object.
     */
    private String videoUrl, fileUrl,captionFile, replyToMessage, replyToAuthor, forwardToMessage, forwardToAuthor;
    private long fileSize, replyFileSize;
    private long postId, replyTo, fromUserId, createAt;
    /**
     * These three start at 0 and parseJson never writes them, so only their setters change them.
     */
    private long updatedAt = 0, lastEditAt = 0, deletedAt = 0;
    private int sellPrice, chatId;
    private int isRead;
    /**
     * A positive forwardFrom makes parseJson read the forwardFromAuthor object. fromUserVerify and
     * fromUserState are left unchanged when the server sends the text null for them.
     */
    private int forwardFrom, fromUserVerify, fromUserState;
    private String fromUserUsername, fromUserFullname, fromUserPhotoUrl, forwardFileUrl;
    private String replyFileCaption;
    private long removeAt = 0, lastViewAt;
    /**
     * fromUserLastView and toUserLastView come from the fromUserId_lastView and toUserId_lastView
     * keys, falling back to 0. statusCode changes only through its setter.
     */
    private int fromUserLastView, toUserLastView, statusCode = 0;
    private String replyVideoUrl;
    private int isPing, isSticker;
    /**
     * dateText and dateStamp start as "" and parseJson never writes them; the reply fields on this
     * line start null and are filled only from the nested reply object.
     */
    private String dateText = "", dateStamp = "", replyFileUrl, replyCaptionFile, replyImgUrl;
    /**
     * viewType starts at -1 and parseJson leaves it alone, so it stays -1 until setViewType runs.
     */
    private int viewType = -1, unreadCount;
    private String timeAgo, urlPreviewDesc, urlPreviewLink;
    private View rowView;
    /**
     * All five flags start false. parseJson sets isLocation and isContact from the isLocation and
     * is_contact keys and never touches isDeleted, isEdited or isDelivered.
     */
    private boolean isDeleted = false, isEdited = false, isDelivered = false, isLocation = false, isContact = false;
    /**
     * Both start at 0, and parseJson also writes 0 when the latitude or longitude key is absent.
     */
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

    /**
     * Returns replyToAuthor, which parseJson fills from replyToAuthor.userAuthor when replyTo is
     * positive.
     */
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

    /**
     * Prefers replyCaptionFile and falls back to replyFileCaption only while it is null. Example:
     * setReplyFileCaption("a") alone makes this return "a". After setReplyCaptionFile("b") it
     * returns "b". A later setReplyFileCaption("c") still leaves this at "b", while
     * getReplyFileCaption returns "c".
     */
    public String getReplyCaptionFile() {
        return replyCaptionFile != null ? replyCaptionFile : replyFileCaption;
    }

    public int getForwardFrom() {
        return forwardFrom;
    }

    /**
     * Returns forwardToAuthor, which parseJson fills from forwardFromAuthor.userAuthor when
     * forwardFrom is positive; getForwardMessage reads forwardFromAuthor.messages the same way.
     */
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
        // Two null fromUserFullname values count as a match. For example, id 42 with a null name
        // equals id 42 with a null name, but id 42 named "x" does not equal id 42 with a null
        // name.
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

    /**
     * Writes only replyFileCaption, so getReplyCaptionFile returns it only while replyCaptionFile
     * is null.
     */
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



    public void setSellCaptionExtra(@NonNull String sellCaptionExtra) {
        this.sellCaptionExtra = sellCaptionExtra;
    }

    public String getSellCaptionExtra() {
        return sellCaptionExtra;

    }

    /**
     * Each guarded key falls back to 0, "" or false when its check fails. A JSONException is caught and
     * dropped, so the caller gets no signal. Fields set before the failure keep their new values,
     * and the rest keep their earlier ones.
     */
    public void parseJson(JSONObject js) {
        try {
            // The fallbacks overwrite earlier values. Parsing into an instance that already holds
            // a message clears any guarded field the new JSON lacks; for example, sellTitle
            // becomes "" when sellTitle is absent.
            setPostId(js.has("postId") ? js.getLong("postId") : 0);
            setSellTitle(js.has("sellTitle") ? js.getString("sellTitle") : "");
            setSellImgUrl(js.has("sellImgUrl") ? js.getString("sellImgUrl") : "");
            setSellPrice(js.has("sellPrice") ? js.getInt("sellPrice") : 0);
            // "id" has no guard. If it is missing, the JSONException ends the parse after postId
            // and the three sell fields are written, and every later field keeps its old value.
            // getInt supplies the number, which widens into the long field.
            setMessageId(js.getInt("id"));
            setChatId(js.has("chatId") ? js.getInt("chatId") : 0);
            // Each of these three keys must exist, because getString throws on a missing key and
            // ends the parse. The value is first compared as text with "null" and is read as a
            // number only when it differs, so a null from the server leaves the field at its prior
            // value.
            if(!js.getString("fromUserId").equals("null")) {  setFromUserId(js.getLong("fromUserId"));
            }
            if(!js.getString("fromUserState").equals("null")) {
                setFromUserState(js.getInt("fromUserState"));
            }
            if(!js.getString("fromUserVerify").equals("null")) {
                setFromUserVerify(js.getInt("fromUserVerify"));
            }
            setFromUserUsername(js.has("fromUserUsername") ? js.getString("fromUserUsername") : "");
            setFromUserFullname(js.has("fromUserFullname") ? js.getString("fromUserFullname") : "");
            setFromUserPhotoUrl(js.has("fromUserPhotoUrl") ? js.getString("fromUserPhotoUrl") : "");

            setMessage(js.has("message") ? js.getString("message") : "");
            setImgUrl(js.has("imgUrl") ? js.getString("imgUrl") : "");
            // createAt and removeAt are read with getInt and stored in long fields; a missing key
            // gives 0.
            setCreateAt(js.has("createAt") ? js.getInt("createAt") : 0);

            setRemoveAt(js.has("removeAt") ? js.getInt("removeAt") : 0);
            // The date key must exist or the parse stops here. A value of ten or more characters
            // is cut to its first ten, so a 19-character value keeps characters 0 to 9. A shorter
            // value leaves date as it was.
            if (js.getString("date") != null) {
                if (js.getString("date").length() >= 10) {
                    setDate(js.getString("date").substring(0, 10));
                }
            } else {
                setDate(js.getString("date"));
            }
            setTimeAgo(js.has("timeAgo") ? js.getString("timeAgo") : "");
            setFromUserLastView(js.has("fromUserId_lastView") ? js.getInt("fromUserId_lastView") : 0);
            setToUserLastView(js.has("toUserId_lastView") ? js.getInt("toUserId_lastView") : 0);
            setReplyTo(js.has("replyTo") ? js.getInt("replyTo") : 0);
            setForwardFrom(js.has("forwardFrom") ? js.getInt("forwardFrom") : 0);
            // A missing videoUrl falls back to a single space rather than "", so the field then
            // holds a string of length 1.
            setVideoUrl(js.has("videoUrl") ? js.getString("videoUrl") : " ");
            setFileUrl(js.has("fileUrl") ? js.getString("fileUrl") : "");
            setCaptionFile(js.has("caption_file") ? js.getString("caption_file") : "");
            setFileSize(js.has("file_size") ? js.getLong("file_size") : 0);
            setIsPing(js.has("is_ping") ? js.getInt("is_ping") : 0);
            setIsSticker(js.has("is_sticker") ? js.getInt("is_sticker") : 0);
            // With the && form a missing key gives false and getBoolean runs only when the key
            // exists, where a non-boolean value throws; is_contact below works the same way.
            setLocation(js.has("isLocation") && js.getBoolean("isLocation"));
            setLatitude(js.has("latitude") ? js.getDouble("latitude") : 0);
            setLongitude(js.has("longitude") ? js.getDouble("longitude") : 0);
            // has() guards the read, and a missing key gives "".
            setUrlPreviewMap(js.has("urlPreviewMap") && js.getString("urlPreviewMap") != null ? js.getString("urlPreviewMap") : "");
            setContact(js.has("is_contact") && js.getBoolean("is_contact"));
            setContactName(js.has("contactName") ? js.getString("contactName") : "");
            setContactNumber(js.has("contactNumber") ? js.getString("contactNumber") : "");

            // The nested reply object is read only for a positive replyTo. Its keys have no
            // guards, so a missing one throws JSONException and skips the forward, read-state and preview
            // fields below.
            if(getReplyTo() > 0) {

                JSONObject replyAuthorObj = js.getJSONObject("replyToAuthor");
                setReplyMessage(replyAuthorObj.getString("messages"));
                setReplyUserAuthor(replyAuthorObj.getString("userAuthor"));
                setReplyImgUrl(replyAuthorObj.getString("imgUrl"));
                setReplyVideoUrl(replyAuthorObj.getString("videoUrl"));
                setReplyFileUrl(replyAuthorObj.getString("fileUrl"));
                // setReplyCaptionFile writes both caption fields, so getReplyCaptionFile and
                // getReplyFileCaption agree right after a parse.
                setReplyCaptionFile(replyAuthorObj.getString("caption_file"));
                setReplyFileSize(replyAuthorObj.getLong("file_size"));


            }

            // A positive forwardFrom needs forwardFromAuthor with both its messages and userAuthor
            // keys, and a missing one ends the parse here. A zero or negative value skips the
            // block and leaves the forward fields as they were.
            if(getForwardFrom() > 0) {

                JSONObject forwardObj = js.getJSONObject("forwardFromAuthor");

                setForwardMessage(forwardObj.getString("messages"));
                setForwardUserAuthor( forwardObj.getString("userAuthor"));
            }
            // These come last, so any earlier JSONException leaves isRead and urlPreviewLink at their
            // previous values.
            setIsRead(js.has("is_read") ? js.getInt("is_read") : 0);
            setUrlPreviewLink(js.has("urlPreviewLink") ? js.getString("urlPreviewLink") : "");

        } catch (JSONException e) {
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

    /**
     * parseJson sets this before the nested reply read, which runs only when the stored value is
     * above 0.
     */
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
    /**
     * Writes both caption fields at once, so passing null also clears replyFileCaption and
     * getReplyCaptionFile then returns null.
     */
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
