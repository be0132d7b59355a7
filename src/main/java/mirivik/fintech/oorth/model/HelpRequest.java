/*
 * Parses one help request from a JSON object with mostly Indonesian keys into string fields plus
 * error and employee flags. Each absent key gets a default: "0" for ids and counts, "-1" for both
 * statuses, "1" for the sex fields and help mode, and "" for text. Then nullToZero rewrites null
 * or "null" to "0" in eleven id, count, rating and sex fields. Three keys (tanggal_bantuan,
 * image_pengguna, fromUserPhotoUrl) are read and dropped. Apart from two setters the object offers
 * getters only, and it can be copied with clone.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpRequest implements Cloneable {
    private boolean error;
    private boolean isEmployee;


    private String helpId;
    private String description;
    private String userId;
    private String status;
    private String transactionCount;// jumlah transaksi
    private String fullname;
    private String lowPhotoUrl;
    private String fullnamePengguna;
    private String sexPengguna;
    private String photoPengguna;
    private String messageCount;

    private String nameIndonesian;
    private String nameEnglish;
    private String penggunaName;

    private String requesterId;
    private String kategoriId;
    private String communityId;

    private String communityName;
    private String helpMode;

    private String penggunaId;
    private String transactionStatus;
    private String transactionId;
    private String commentRate;
    private String rating;
    private String sex;
    private String phonePembuat;
    private String photoKomunitas;// URL foto komunitas.

    /**
     * Turns a missing value, or the text "null" in any letter case, into "0" and passes everything
     * else through unchanged. So "NULL" gives "0", "" stays "" and "7" stays "7". Callers can then
     * read these fields without a null check, though an empty string still needs handling before
     * parsing.
     */
    private String nullToZero(String input) {
        if (input == null) {
            return "0";
        }
        if (input.equalsIgnoreCase("null")) {
            return "0";
        }

        return input;
    }

    public String getRating() {
        return rating;
    }

    public String getSex() {
        return sex;
    }

    public String getSexPengguna() {
        return sexPengguna;
    }

    public String getStatus() {
        return status;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Reports the "is_employee" flag, which is false whenever the key is absent or the object was
     * built with the no-argument constructor.
     */
    public boolean isEmployee() {
        return isEmployee;
    }

    public boolean isError() {
        return error;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setLowPhotoUrl(String lowPhotoUrl) {
        this.lowPhotoUrl = lowPhotoUrl;
    }

    public String getCommentRate() {
        return commentRate;
    }

    public String getDescription() {
        return description;
    }

    /**
     * super.clone gives a field-by-field copy. Every field is a String or boolean, so the copy
     * shares no mutable state with the original, and either can be changed through its setters
     * without affecting the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public String getFullname() {
        return fullname;
    }

    public String getFullnamePengguna() {
        return fullnamePengguna;
    }

    public String getRequesterId() {
        return requesterId;
    }

    public String getHelpId() {
        return helpId;
    }

    public String getKategoriId() {
        return kategoriId;
    }

    public String getPenggunaId() {
        return penggunaId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public String getLowPhotoUrl() {
        return lowPhotoUrl;
    }

    public String getHelpMode() {
        return helpMode;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getPenggunaName() {
        return penggunaName;
    }

    public String getNameEnglish() {
        return nameEnglish;
    }

    public String getNameIndonesian() {
        return nameIndonesian;
    }

    public String getPhonePembuat() {
        return phonePembuat;
    }

    public String getPhotoKomunitas() {
        return photoKomunitas;
    }

    public String getPhotoPengguna() {
        return photoPengguna;
    }

    public HelpRequest() {
    }

    public HelpRequest(JSONObject json) {
        json.toString();

        try {
            // A missing "error" key counts as an error, so a response must carry "error": false
            // for isError to report success.
            error = json.has("error") ? json.getBoolean("error") : true;
            helpId = json.has("id_bantuan") ? json.getString("id_bantuan") : "0";
            nameIndonesian = json.has("nama_ind") ? json.getString("nama_ind") : "";
            nameEnglish = json.has("nama_eng") ? json.getString("nama_eng") : "";
            description = json.has("deskripsi") ? json.getString("deskripsi") : "";
            userId = json.has("user_id") ? json.getString("user_id") : "0";
            status = json.has("status") ? json.getString("status") : "-1";
            // read but not kept
            if (json.has("tanggal_bantuan")) {
                json.getString("tanggal_bantuan");
            }
            transactionCount = json.has("jumlah_transaksi") ? json.getString("jumlah_transaksi") : "0";
            fullname = json.has("fullname") ? json.getString("fullname") : "";//pembuat bantuan.
            lowPhotoUrl = json.has("lowPhotoUrl") ? json.getString("lowPhotoUrl") : "";
            // penggunaId and requesterId (below) both come from "id_pengguna", but only
            // requesterId goes through nullToZero. For "id_pengguna": "null", penggunaId keeps
            // "null" while requesterId becomes "0".
            penggunaId = json.has("id_pengguna") ? json.getString("id_pengguna") : "0";// pembuat bantuan

            transactionStatus = json.has("status_transaksi") ? json.getString("status_transaksi") : "-1";
            transactionId = json.has("id_transaksi") ? json.getString("id_transaksi") : "0";
            rating = json.has("rating") ? json.getString("rating") : "0";
            commentRate = json.has("comment_rate") ? json.getString("comment_rate") : "";
            fullnamePengguna = json.has("fullname_pengguna") ? json.getString("fullname_pengguna") : "";
            sexPengguna = json.has("sex_pengguna") ? json.getString("sex_pengguna") : "1";
            // read but not kept
            if (json.has("image_pengguna")) {
                json.getString("image_pengguna");
            }
            sex = json.has("sex") ? json.getString("sex") : "1";
            penggunaName = json.has("nama_pengguna") ? json.getString("nama_pengguna") : "";
            communityId = json.has("id_komunitas") ? json.getString("id_komunitas") : "0";
            communityName = json.has("nama_komunitas") ? json.getString("nama_komunitas") : "";
            requesterId = json.has("id_pengguna") ? json.getString("id_pengguna") : "0";
            kategoriId = json.has("id_kategori_bantuan") ? json.getString("id_kategori_bantuan") : "0";
            phonePembuat = json.has("phone_pembuat") ? json.getString("phone_pembuat") : "";

            photoPengguna = json.has("photo_pengguna") ? json.getString("photo_pengguna") : "";

            // read but not kept
            if (json.has("fromUserPhotoUrl")) {
                json.getString("fromUserPhotoUrl");
            }
            messageCount = json.has("jumlah_msg") ? json.getString("jumlah_msg") : "0";
            helpMode = json.has("mode_bantuan") ? json.getString("mode_bantuan") : "1";


            // 'jumlah_rating' takes precedence over 'rating'
            if (json.has("jumlah_rating")) {
                rating = json.getString("jumlah_rating");
            } else if (json.has("rating")) {
                rating = json.getString("rating");
            } else {
                rating = "0";
            }

            if (json.has("is_employee")) {
                isEmployee = json.getBoolean("is_employee");
            }
            else{
                isEmployee = false;
            }

            photoKomunitas = json.has("photo_komunitas") ? json.getString("photo_komunitas") : "";


            // Normalization runs only when every read above succeeded, so after a JSONException
            // these fields may still be null. Fields outside this list, such as status,
            // transactionStatus and helpMode, keep a literal "null" if the JSON carries one.
            helpId = nullToZero(helpId);
            userId = nullToZero(userId);
            transactionCount = nullToZero(transactionCount);
            transactionId = nullToZero(transactionId);
            rating = nullToZero(rating);
            sexPengguna = nullToZero(sexPengguna);
            sex = nullToZero(sex);
            communityId = nullToZero(communityId);
            requesterId = nullToZero(requesterId);
            kategoriId = nullToZero(kategoriId);
            messageCount = nullToZero(messageCount);

        } catch (JSONException e) {
            // Swallowed without logging; fields after the failing key stay null, and the object is
            // marked as an error.
            error = true;
        }
    }
}
