package mirivik.fintech.oorth.util;

import m.a.b_2;
import m.a.c_2;

public class SkuDetails {

    String productId,json;

    public SkuDetails(String jsonSku,String sku) throws b_2 {
        json=sku;
        c_2 o=new c_2(json);
        productId=o.y("productId");
        String type=o.y("type");
        String price=o.y("price");

        String title=o.y("title");
        String description=o.y("description");

    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:"+json;
    }
}
