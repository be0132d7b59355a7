/*
 * Holds one marketplace order for display. It is populated from a JSON object with a flat
 * top-level part and two nested objects: "detail_produk" for the product and "detail_alamat" for
 * the shipping address. All values, including prices, fees and dates, stay as the strings the JSON
 * holds, so any arithmetic needs parsing first. The JSON constructor pushes each value through a
 * setter, while the no-argument constructor leaves every field null until setters are called.
 * Parsing runs in one try block, so the point where it stops decides which fields are filled.
 */
package mirivik.fintech.oorth.model;

import org.json.JSONObject;

public class MarketOrder {
    /**
     * id, buyerId and sellerId become "0" rather than empty when the JSON lacks them, while the
     * other top-level values default to an empty string.
     */
    private String id;
    private String transactionNumber;
    private String buyerId;
    private String sellerId;
    private String buyerName;
    private String sellerName;
    private String buyerPhoto;
    private String sellerPhoto;
    /**
     * price, shippingFee and totalPrice are kept as text, so comparing them as strings puts "100"
     * before "20"; parse them to numbers for sums or sorting.
     */
    private String price;
    private String shippingFee;
    private String totalPrice;
    private String vaNumber;
    private String paymentMethod;
    private String expiryDate;
    private String courier;
    private String receiptNumber;
    private String orderDate;
    private String status;
    /**
     * postId, productName, productDescription and photo come from the nested product object, and
     * recipientName and address come from the nested address object. They stay null if parsing
     * stops before reaching them.
     */
    private String postId;
    private String productName;
    private String productDescription;
    private String photo;
    private String recipientName;
    private String address;

    public MarketOrder() {
    }

    public void setCityId(String cityId) {

    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setBuyerPhoto(String buyerPhoto) {
        this.buyerPhoto = buyerPhoto;
    }

    public void setSellerPhoto(String sellerPhoto) {
        this.sellerPhoto = sellerPhoto;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAddressId(String addressId) {
    }

    public void setDetailOrderDate(String orderDate) {

    }

    public void setBuyerId(String buyerId) {
        this.buyerId = buyerId;
    }

    public void setSellerId(String id) {
        this.sellerId = id;
    }

    public void setProductId(String productId) {

    }

    public void setPostalCode(String postalCode) {

    }

    public void setCourier(String courier) {
        this.courier = courier;
    }

    public void setAddressLabel(String addressLabel) {

    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setBuyerName(String buyerName) {
        this.buyerName = buyerName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setPhoneNumber(String phoneNumber) {

    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public void setTransactionNumber(String transactionNumber) {
        this.transactionNumber = transactionNumber;
    }

    public void setVaNumber(String vaNumber) {
        this.vaNumber = vaNumber;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * This is null unless the JSON address object was parsed or setAddress was called. An empty
     * string results when the "alamat" key is absent.
     */
    public String getAddress() {
        return address;
    }

    public void setProvinceId(String provinceId) {

    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProvince(String province) {

    }

    public String getPhoto() {
        return photo;
    }

    public void setQuantity(String quantity) {

    }

    public String getBuyerPhoto() {
        return buyerPhoto;
    }

    /**
     * Status is kept verbatim as text from the JSON "status" key; no values are checked here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getSellerPhoto() {
        return sellerPhoto;
    }

    public void setSubdistrict(String subdistrict) {

    }

    public String getPrice() {
        return price;
    }

    public void setSubdistrictId(String subdistrictId) {

    }

    public String getShippingFee() {
        return shippingFee;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getId() {
        return id;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getBuyerId() {
        return buyerId;
    }

    public void setTotalProductPrice(String s) {

    }

    public String getSellerId() {
        return sellerId;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCourier() {
        return courier;
    }

    public void setWeight(String weight) {

    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getProductName() {
        return productName;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    /**
     * The virtual account number is kept as text, so a leading zero in a JSON string value is
     * preserved.
     */
    public String getVaNumber() {
        return vaNumber;
    }

    public String getPostId() {
        return postId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * expiryDate is the raw "tanggal_kadaluarsa" string; no date parsing or time zone handling
     * happens here.
     */
    public String getExpiryDate() {
        return expiryDate;
    }

    public String getOrderDate() {
        return orderDate;
    }

    /**
     * Returns the "total_harga" text unchanged. It is an empty string when the key is missing, and
     * null when the object came from the no-argument constructor or parsing stopped before
     * reaching it.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {

    }

    /**
     * Reads top-level keys first, then the product object, then the address object. Each key is
     * tested with has(), so a missing one yields a default, but getJSONObject throws when a nested
     * object is absent. If "detail_produk" is missing, every top-level field is set while the
     * product and address fields stay null. A null argument throws NullPointerException at the
     * first has() call; the catch also absorbs it, leaving an object with all fields null.
     */
    public MarketOrder(JSONObject jsonObject) {
        try {
            // Missing ids fall back to "0", so code comparing buyer or seller ids against a user
            // id still gets a non-null value.
            setId(jsonObject.has("id") ? jsonObject.getString("id") : "0");
            setTransactionNumber(jsonObject.has("nomor_transaksi") ? jsonObject.getString("nomor_transaksi") : "0");
            setBuyerId(jsonObject.has("id_pembeli_oorth") ? jsonObject.getString("id_pembeli_oorth") : "0");
            setSellerId(jsonObject.has("id_penjual_oorth") ? jsonObject.getString("id_penjual_oorth") : "0");
            // Names, photos, prices and payment details fall back to an empty string when absent.
            setBuyerName(jsonObject.has("nama_pembeli_oorth") ? jsonObject.getString("nama_pembeli_oorth") : "");
            setSellerName(jsonObject.has("nama_penjual_oorth") ? jsonObject.getString("nama_penjual_oorth") : "");
            setBuyerPhoto(jsonObject.has("foto_pembeli_oorth") ? jsonObject.getString("foto_pembeli_oorth") : "");
            setSellerPhoto(jsonObject.has("foto_penjual_oorth") ? jsonObject.getString("foto_penjual_oorth") : "");
            setPrice(jsonObject.has("harga") ? jsonObject.getString("harga") : "");
            setShippingFee(jsonObject.has("harga_ongkir") ? jsonObject.getString("harga_ongkir") : "");
            setTotalProductPrice(jsonObject.has("tot_harga_produk") ? jsonObject.getString("tot_harga_produk") : "");
            setTotalPrice(jsonObject.has("total_harga") ? jsonObject.getString("total_harga") : "");
            setVaNumber(jsonObject.has("nomor_va") ? jsonObject.getString("nomor_va") : "");
            setPaymentMethod(jsonObject.has("metode_pembayaran") ? jsonObject.getString("metode_pembayaran") : "");
            setExpiryDate(jsonObject.has("tanggal_kadaluarsa") ? jsonObject.getString("tanggal_kadaluarsa") : "");
            setProductId(jsonObject.has("id_produk") ? jsonObject.getString("id_produk") : "");
            setCourier(jsonObject.has("kurir") ? jsonObject.getString("kurir") : "");
            setReceiptNumber(jsonObject.has("nomor_resi") ? jsonObject.getString("nomor_resi") : "");
            setQuantity(jsonObject.has("qty") ? jsonObject.getString("qty") : "");
            setOrderDate(jsonObject.has("tanggal_order") ? jsonObject.getString("tanggal_order") : "");
            setStatus(jsonObject.has("status") ? jsonObject.getString("status") : "");

            // getJSONObject throws JSONException when the key is missing or not an object, which
            // ends parsing here and skips the address block as well.
            JSONObject productDetail = jsonObject.getJSONObject("detail_produk");
            setPostId(productDetail.has("postId") ? productDetail.getString("postId") : "");
            setDetailOrderDate(productDetail.has("tanggal_order") ? productDetail.getString("tanggal_order") : "");
            setProductName(productDetail.has("nama_produk") ? productDetail.getString("nama_produk") : "");
            setProductDescription(productDetail.has("deskripsi_produk") ? productDetail.getString("deskripsi_produk") : "");
            setWeight(productDetail.has("weight") ? productDetail.getString("weight") : "");
            setPhoto(productDetail.has("foto") ? productDetail.getString("foto") : "");

            // This block is read after the product block, so it is reached only when
            // "detail_produk" parsed. A missing "detail_alamat" leaves recipientName and address
            // null.
            JSONObject addressDetail = jsonObject.getJSONObject("detail_alamat");
            setAddressId(addressDetail.has("id_alamat") ? addressDetail.getString("id_alamat") : "");
            setAddressLabel(addressDetail.has("label_alamat") ? addressDetail.getString("label_alamat") : "");
            setRecipientName(addressDetail.has("nama_penerima") ? addressDetail.getString("nama_penerima") : "");
            setProvinceId(addressDetail.has("province_id") ? addressDetail.getString("province_id") : "");
            setCityId(addressDetail.has("city_id") ? addressDetail.getString("city_id") : "");
            setSubdistrictId(addressDetail.has("subdistrict_id") ? addressDetail.getString("subdistrict_id") : "");
            setAddress(addressDetail.has("alamat") ? addressDetail.getString("alamat") : "");
            setPostalCode(addressDetail.has("kode_pos") ? addressDetail.getString("kode_pos") : "");
            setPhoneNumber(addressDetail.has("no_telp") ? addressDetail.getString("no_telp") : "");
            setProvince(addressDetail.has("provinsi") ? addressDetail.getString("provinsi") : "");
            setCity(addressDetail.has("city") ? addressDetail.getString("city") : "");
            setSubdistrict(addressDetail.has("subdistrict") ? addressDetail.getString("subdistrict") : "");
        } catch (Exception e) {
            e.printStackTrace();
            String message = "MARKETPLACE : " + e.toString();
        }
    }
}
