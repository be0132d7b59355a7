/*
 * Holds the details of one donation payment: reference, bank and virtual-account codes, community
 * name and photo, amount, and request date and time. The JSON constructor copies each key into a
 * field through its setter, with a fallback value for missing keys. The values for id, destination
 * bank and status go to setters that discard them. Every field is also public, so callers can read
 * or overwrite it directly, bypassing the accessors.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

public class DonationPayment {
    /**
     * These public fields and the getters and setters share the same storage, so a direct
     * assignment is what the getters return.
     */
    public String refNumber;
    public String post;
    public String donationId;
    public String paymentStatus;
    public String requestDate;
    public String userId;
    public String amount;

    public String getDate() {
        return date;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAmount() {
        return amount;
    }

    public String getBankFrom() {
        return bankFrom;
    }

    public String getCommunityPhoto() {
        return communityPhoto;
    }

    public String getDonationId() {
        return donationId;
    }

    /**
     * setStatus discards its argument, so this returns null for an object built from JSON unless
     * the public status field is assigned directly.
     */
    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getVaCode() {
        return vaCode;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getPost() {
        return post;
    }

    public String getRefNumber() {
        return refNumber;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }


    public String getRequestDate() {
        return requestDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankFrom(String bankFrom) {
        this.bankFrom = bankFrom;
    }

    public void setCommunityPhoto(String communityPhoto) {
        this.communityPhoto = communityPhoto;
    }

    public void setDonationId(String donationId) {
        this.donationId = donationId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setVaCode(String vaCode) {
        this.vaCode = vaCode;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String communityName;
    public String communityPhoto;
    public String date;
    public String time;

    public String bankCode;
    public String bankFrom;
    public String status;
    public String vaCode;

    public DonationPayment() {}

    /**
     * Each key falls back to a default when absent. Id, amount and userId fall back to the string
     * "0", time to "00:00", and everything else to an empty string. For example, an object without
     * "jam" yields getTime() == "00:00".
     */
    public DonationPayment(JSONObject object) {
        try {
            setId(object.has("id") ? object.getString("id") : "0");
            setBankCode(object.has("kode_bank") ? object.getString("kode_bank") : "");
            setBankTo(object.has("bank_tujuan") ? object.getString("bank_tujuan") : "");
            setBankFrom(object.has("bank_asal") ? object.getString("bank_asal") : "");
            setRefNumber(object.has("ref_number") ? object.getString("ref_number") : "");
            setPost(object.has("post") ? object.getString("post") : "");
            setDonationId(object.has("id_donasi") ? object.getString("id_donasi") : "");
            setCommunityName(object.has("nama_komunitas") ? object.getString("nama_komunitas") : "");
            setCommunityPhoto(object.has("foto_komunitas") ? object.getString("foto_komunitas") : "");
            // Amount stays a String. A missing key reads as "0", so code parsing it as a number
            // sees zero, not an empty string.
            setAmount(object.has("amount") ? object.getString("amount") : "0");
            setStatus(object.has("status") ? object.getString("status") : "");
            setPaymentStatus(object.has("status_bayar") ? object.getString("status_bayar") : "");
            setVaCode(object.has("kode_va") ? object.getString("kode_va") : "");
            setRequestDate(object.has("tgl_request") ? object.getString("tgl_request") : "");
            setTime(object.has("jam") ? object.getString("jam") : "00:00");
            setDate(object.has("tanggal") ? object.getString("tanggal") : "");
            // Unlike the snake_case keys above, this key is camelCase, so a payload sending
            // "user_id" would fall back to "0".
            setUserId(object.has("userId") ? object.getString("userId") : "0");
        } catch (Exception e) {
            // Catches every Exception, not only JSONException. A null object therefore throws on
            // the first has() call and ends here, leaving every field null.
            e.printStackTrace();
        }
    }

    // Parsed values that are not kept.
    public void setStatus(String s) {
    }

    public void setBankTo(String s) {
    }

    public void setId(String s) {
    }
}
