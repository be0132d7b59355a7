/*
 * Holds a subscription package's id, name, price and guest quota as strings, built from a JSON
 * object or through setters.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PackagePlan {
    private String id;
    private String packageName;
    private String price;
    private String guestQuota;

    public PackagePlan() {}

    public String getPrice() {
        return price;
    }

    public String getId() {
        return id;
    }

    public String getGuestQuota() {
        return guestQuota;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setCreatedAt(String createdAt) {}

    public void setPrice(String price) {
        this.price = price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGuestQuota(String guestQuota) {
        this.guestQuota = guestQuota;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Reads keys in order with getString, which throws on a missing key. The JSONException is
     * swallowed, so later fields stay null. For example, without "harga" the id and package name
     * are set but price and guestQuota are null. A null object throws NullPointerException, which
     * is not caught.
     */
    public PackagePlan(JSONObject object) {
        try {
            this.setId(object.getString("id"));
            this.setPackageName(object.getString("nama_paket"));
            this.setPrice(object.getString("harga"));
            this.setGuestQuota(object.getString("kuota_tamu"));
            this.setCreatedAt(object.getString("createAt"));
        } catch (JSONException e) {
        }
    }
}
