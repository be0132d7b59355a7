package mirivik.fintech.oorth.model;

import m.a.b_2;
import m.a.c_2;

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
     * Keys are read without a presence check; the first missing key raises b_2, which stops the
     * setters after it and leaves those fields null.
     */
    public CancelReason(c_2 object) {
        try {
            object.toString();
            setId(object.h("id"));
            setReasonId(object.h("reason_id"));
            setReasonEng(object.h("reason_eng"));
            setCreatedAt(object.h("createdAt"));
            setModifiedAt(object.h("modifiedAt"));
        } catch (b_2 e) {
            e.printStackTrace();
        }

    }

    // Parsed values that are not kept.
    public void setModifiedAt(String s) {
    }

    public void setCreatedAt(String s) {
    }
}
