// Stand-in for the Google Play Billing library (2.x): a purchase read from its JSON (orderId, productId, purchaseToken, developerPayload); tests build held ones with new Purchase(json, signature).
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    private final JSONObject json;
    private final String signature;
    private String originalJson;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.json = new JSONObject(originalJson);
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getDeveloperPayload() {
        return json.optString("developerPayload");
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    /**
     * Changes this held purchase and rewrites its JSON, where the real library leaves a Purchase
     * unchanged and Google Play records the acknowledgement.
     */
    void acknowledge(String developerPayload) {
        try {
            json.put("developerPayload", developerPayload).put("acknowledged", true);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        originalJson = json.toString();
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
