/*
 * Holds one chat target: the chat and user ids, the target's display name, username and photo URL,
 * and a selection flag. toJson serialises these into a JSON object whose key names match the
 * getter names. Values arrive only through the setters, because the class has no JSON reader.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

public class ChatTarget {

    private long chatId;
    private long sendToId;

    private String broadcastType;
    private long chatToUserId;
    private long chatFromUserId;
    private String targetFullname;
    private String targetUsername;
    private String targetPhotoUrl;
    /**
     * Starts false, so a target is unselected until setSelected(true) is called, and toJson writes
     * this key in every case.
     */
    private boolean selected = false;


    public String getBroadcastType() {
        return broadcastType;
    }

    public long getChatFromUserId() {
        return chatFromUserId;
    }

    public long getChatId() {
        return chatId;
    }

    public long getChatToUserId() {
        return chatToUserId;
    }

    public long getSendToId() {
        return sendToId;
    }

    public String getTargetFullname() {
        return targetFullname;
    }

    public String getTargetPhotoUrl() {
        return targetPhotoUrl;
    }

    public String getTargetUsername() {
        return targetUsername;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBroadcastType(String broadcastType) {
        this.broadcastType = broadcastType;
    }

    public void setChatFromUserId(long chatFromUserId) {
        this.chatFromUserId = chatFromUserId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setChatToUserId(long chatToUserId) {
        this.chatToUserId = chatToUserId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSendToId(long sendToId) {
        this.sendToId = sendToId;
    }

    public void setTargetFullname(String targetFullname) {
        this.targetFullname = targetFullname;
    }

    public void setTargetUsername(String targetUsername) {
        this.targetUsername = targetUsername;
    }

    public void setTargetPhotoUrl(String targetPhotoUrl) {
        this.targetPhotoUrl = targetPhotoUrl;
    }


    /**
     * Builds a fresh JSONObject on each call, so later setter changes do not alter an object
     * already returned. The numeric ids and the flag are always written. For broadcastType and the
     * three target strings, org.json removes the key when the value is null, so a target with no
     * photo URL yields JSON without targetPhotoUrl.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("chatId", this.getChatId());
            json.put("sendToId", this.getSendToId());
            json.put("broadcastType", this.getBroadcastType());
            json.put("chatToUserId", this.getChatToUserId());
            json.put("chatFromUserId", this.getChatFromUserId());
            json.put("targetFullname", this.getTargetFullname());
            json.put("targetUsername", this.getTargetUsername());
            json.put("targetPhotoUrl", this.getTargetPhotoUrl());
            json.put("selected", this.isSelected());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
