package mirivik.fintech.oorth.model;

import m.a.c_2;

/**
 * Donation payment as sent by the server; fields are public, so the getters and setters are not
 * the only way to change them.
 */
public class DonationPayment {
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
     * Each key is checked with i before h is read, so a missing key gets a default rather than an
     * exception.
     */
    public DonationPayment(c_2 object) {
        try {
            // Defaults differ by key: identifiers and amount fall back to "0", time to "00:00",
            // and all other text to the empty string.
            setId(object.i("id") ? object.h("id") : "0");
            setBankCode(object.i("kode_bank") ? object.h("kode_bank") : "");
            setBankTo(object.i("bank_tujuan") ? object.h("bank_tujuan") : "");
            setBankFrom(object.i("bank_asal") ? object.h("bank_asal") : "");
            setRefNumber(object.i("ref_number") ? object.h("ref_number") : "");
            setPost(object.i("post") ? object.h("post") : "");
            setDonationId(object.i("id_donasi") ? object.h("id_donasi") : "");
            setCommunityName(object.i("nama_komunitas") ? object.h("nama_komunitas") : "");
            setCommunityPhoto(object.i("foto_komunitas") ? object.h("foto_komunitas") : "");
            // amount stays a String; code that adds or compares amounts has to parse it and must
            // expect "0" when the key was absent.
            setAmount(object.i("amount") ? object.h("amount") : "0");
            setStatus(object.i("status") ? object.h("status") : "");
            setPaymentStatus(object.i("status_bayar") ? object.h("status_bayar") : "");
            setVaCode(object.i("kode_va") ? object.h("kode_va") : "");
            setRequestDate(object.i("tgl_request") ? object.h("tgl_request") : "");
            setTime(object.i("jam") ? object.h("jam") : "00:00");
            setDate(object.i("tanggal") ? object.h("tanggal") : "");
            setUserId(object.i("userId") ? object.h("userId") : "0");
        } catch (Exception e) {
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
