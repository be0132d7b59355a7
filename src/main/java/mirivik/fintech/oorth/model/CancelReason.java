package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cancel reason with text in two languages, reasonId and reasonEng, under one id.
 */
public class CancelReason {

    private String id;

    public String getId() {
        return id;
    }

    public String getReasonEng() {
        return reasonEng;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setId(String id) {
        this.id = id;
    }

    private String reasonId;

    public void setReasonEng(String reasonEng) {
        this.reasonEng = reasonEng;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    private String reasonEng;

    public CancelReason() {}

    /**
     * Keys are read without a presence check; the first missing key raises JSONException, which stops the
     * setters after it and leaves those fields null.
     */
    public CancelReason(JSONObject object) {
        try {
            object.toString();
            setId(object.getString("id"));
            setReasonId(object.getString("reason_id"));
            setReasonEng(object.getString("reason_eng"));
            setCreatedAt(object.getString("createdAt"));
            setModifiedAt(object.getString("modifiedAt"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    // Parsed values that are not kept.
    public void setModifiedAt(String s) {
    }

    public void setCreatedAt(String s) {
    }
}
