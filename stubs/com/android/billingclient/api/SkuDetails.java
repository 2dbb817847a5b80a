// Stand-in for the Google Play Billing library (2.x): the details of one product id, as JSON {productId, type}.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SkuDetails {
    private final String sku;
    private final String originalJson;

    SkuDetails(String sku, String type) {
        Map<String, String> json = new HashMap<>();
        json.put("productId", sku);
        json.put("type", type);
        this.sku = sku;
        this.originalJson = new JSONObject(json).toString();
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
