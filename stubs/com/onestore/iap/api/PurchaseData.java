// Stand-in for the ONE store IAP library (API v5): a purchase read from its JSON (purchaseId, developerPayload); tests build paid ones with new PurchaseData(json, signature).
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    private final JSONObject json;
    private final String purchaseData;
    private final String signature;

    public PurchaseData(String purchaseData, String signature) throws JSONException {
        this.json = new JSONObject(purchaseData);
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getPurchaseData() {
        return purchaseData;
    }

    public String getSignature() {
        return signature;
    }
}
