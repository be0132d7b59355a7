/*
 * Builds a product entry from a JSON object, storing its name, price and photo for the getters.
 * Each is read as a string and becomes empty when its key is absent. The constructor also reads
 * many other product and company keys into local variables within the same try block, so a failure
 * on any of them still stops parsing at that point.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

public class Product {
    /**
     * All three stay null after the no-argument constructor or a null JSON object, and price is
     * text rather than a number.
     */
    private String productName;
    private String price;
    private String photo;

    public Product() {
    }

    public String getPhoto() {
        return photo;
    }

    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Keys are read in order, so a failure keeps what was assigned before it. productName is set
     * before price, and price before photo, so an exception while reading "weight" leaves
     * productName and price filled and photo null. Exceptions are printed, not rethrown.
     */
    public Product(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                String id = jsonObject.has("id") ? jsonObject.getString("id") : "";
                String idCompany = jsonObject.has("id_company") ? jsonObject.getString("id_company") : "";
                String postId = jsonObject.has("postId") ? jsonObject.getString("postId") : "";
                productName = jsonObject.has("nama_product") ? jsonObject.getString("nama_product") : "";
                String description = jsonObject.has("description_product") ? jsonObject.getString("description_product") : "";
                String stock = jsonObject.has("stok") ? jsonObject.getString("stok") : "";
                // The value is stored unparsed, so an empty string means the key was missing, and
                // callers must parse it before any arithmetic.
                price = jsonObject.has("harga") ? jsonObject.getString("harga") : "";
                String priceDiscount = jsonObject.has("harga_discount") ? jsonObject.getString("harga_discount") : "";
                String priceDP = jsonObject.has("harga_dp") ? jsonObject.getString("harga_dp") : "";
                String status = jsonObject.has("status") ? jsonObject.getString("status") : "";
                String weight = jsonObject.has("weight") ? jsonObject.getString("weight") : "";
                String createAt = jsonObject.has("created_at") ? jsonObject.getString("created_at") : "";
                String modifiedAt = jsonObject.has("modified_at") ? jsonObject.getString("modified_at") : "";
                String typeProduct = jsonObject.has("type_product") ? jsonObject.getString("type_product") : "";
                String category = jsonObject.has("category") ? jsonObject.getString("category") : "";
                String skuId = jsonObject.has("sku") ? jsonObject.getString("sku") : "";
                photo = jsonObject.has("foto") ? jsonObject.getString("foto") : "";
                String removeAt = jsonObject.has("remove_at") ? jsonObject.getString("remove_at") : "";
                String visitor = jsonObject.has("visitor") ? jsonObject.getString("visitor") : "";
                String netPrice = jsonObject.has("harga_net") ? jsonObject.getString("harga_net") : "";
                String companyName = jsonObject.has("nama_company") ? jsonObject.getString("nama_company") : "";
                String tagLine = jsonObject.has("tagline") ? jsonObject.getString("tagline") : "";
                String noTelp = jsonObject.has("no_telp") ? jsonObject.getString("no_telp") : "";
                String company_logo = jsonObject.has("logo") ? jsonObject.getString("logo") : "";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
