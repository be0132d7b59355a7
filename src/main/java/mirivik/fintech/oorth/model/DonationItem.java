/*
 * Holds one donation entry, filled either through its setters or from a JSON object by parseJson.
 * parseJson reads only the id, name, category caption, image, detail, admin flag and wallet keys;
 * title, note, amount, category, total and rank change only through their own setters.
 */
package mirivik.fintech.oorth.model;

import java.util.List;
import org.json.JSONObject;

public class DonationItem {

    private boolean admin;
    private double amount;
    private String category;
    private String fullname;
    private String imgUrl;
    private long id;
    private String kategoriCaption;
    private String note;
    private String title;
    /**
     * Kept as raw text rather than parsed; parseJson stores the detail_donasi value as given, or
     * "[]" when the key is absent.
     */
    private String detailDonasi;
    private int total;
    private int rank;
    private String idWallet;

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getTitle() {
        return title;
    }

    public long getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getIdWallet() {
        return idWallet;
    }

    public String getDetailDonasi() {
        return detailDonasi;
    }

    public void setHistory(List<DonasiDetail> history) {

    }

    public String getFullname() {
        return fullname;
    }

    public String getKategoriCaption() {
        return kategoriCaption;
    }

    public int getRank() {
        return rank;
    }

    public double getAmount() {
        return amount;
    }

    public String getCategory() {
        return category;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getTotal() {
        return total;
    }

    public boolean isAdmin() {
        return admin;
    }

    /**
     * Each key is checked with has first, so a missing key gives a default (0, "", "[]" or false)
     * instead of an error. A key that is present but of the wrong type throws; the catch prints
     * the stack trace and the remaining keys are skipped, keeping their earlier values. For
     * example, if "id" holds "abc", getLong fails and fullname through id_wallet are left as they
     * were.
     */
    public void parseJson(JSONObject jobj){

        try {
            setId(jobj.has("id") ? jobj.getLong("id") : 0L);
            setFullname(jobj.has("fullname") ? jobj.getString("fullname") : "");
            setKategoriCaption(jobj.has("kategori_caption") ? jobj.getString("kategori_caption") : "");
            setImgUrl(jobj.has("imgUrl") ? jobj.getString("imgUrl") : "");
            // The default is the text of an empty JSON array, so a reader that parses this string
            // as an array gets no entries rather than a parse error.
            setDetailDonasi(jobj.has("detail_donasi") ? jobj.getString("detail_donasi") : "[]");
            // getBoolean accepts a JSON boolean or the strings "true" and "false" in any case; any
            // other value throws and ends the parse here.
            setAdmin(jobj.has("is_admin") ? jobj.getBoolean("is_admin") : false);
            setIdWallet(jobj.has("id_wallet") ? jobj.getString("id_wallet") : "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setIdWallet(String idWallet) {
        this.idWallet = idWallet;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setDetailDonasi(String detailDonasi) {
        this.detailDonasi = detailDonasi;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public void setKategoriCaption(String kategoriCaption) {
        this.kategoriCaption = kategoriCaption;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
