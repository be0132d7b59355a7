/*
 * Holds a product description parsed from a JSON string, exposing only its `productId` and the raw
 * JSON text.
 */
package mirivik.fintech.oorth.util;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {

    String productId,json;

    /**
     * Only `sku` is parsed and kept. `JSONException` is thrown if it is not a JSON object, and
     * `optString` gives an empty string for a missing `productId`.
     */
    public SkuDetails(String jsonSku,String sku) throws JSONException {
        json=sku;
        JSONObject o=new JSONObject(json);
        productId=o.optString("productId");
        String type=o.optString("type");
        String price=o.optString("price");

        String title=o.optString("title");
        String description=o.optString("description");

    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:"+json;
    }
}
