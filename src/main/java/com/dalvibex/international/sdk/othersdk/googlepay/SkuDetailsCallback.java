/*
 * Continues a pay request with the product's details. A purchase given as already owned is
 * acknowledged at once; otherwise the purchase screen is launched with the order number.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

class SkuDetailsCallback implements GoogleBillingResultListener<List<SkuDetails>>{

    final PayConnectCallback connectCallback;

    SkuDetailsCallback(PayConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }


    @Override
    public void success(List<SkuDetails> result) {

        connectCallback.payUtils.setLog("search success, size: " + result.size());

        // Only the first detail is used, since a single product ID was requested.
        final SkuDetails skuDetails = result.get(0);

        // A non-null pending purchase skips the purchase screen; it is acknowledged together with
        // the details found for productId.
        if (connectCallback.unTakenPurchase != null) {
            connectCallback.payUtils.setLog("Sku already own");
            connectCallback.payUtils.acknowledgedAndTake(connectCallback.orderId, connectCallback.unTakenPurchase, skuDetails, connectCallback.listener);
        } else {
            connectCallback.payUtils.setLog("request google pay.");
            connectCallback.payUtils.billingManager.startGooglePay(skuDetails, connectCallback.orderId, new PurchaseStartCallback(this, skuDetails));
        }
    }

    @Override
    public void error(int code, String errorMsg){
        connectCallback.listener.onError(code + "，" + errorMsg);
    }
}
