/*
 * Receives the result of the purchase screen. It passes the first returned purchase to the
 * acknowledge step, along with the order number and listener kept in the connect callback.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

class PurchaseStartCallback implements GoogleBillingResultListener<List<Purchase>>{

    final SkuDetailsCallback skuCallback;
    final SkuDetails details;

    PurchaseStartCallback(SkuDetailsCallback skuCallback, SkuDetails details) {
        this.skuCallback = skuCallback;
        this.details = details;
    }

    @Override
    public void success(List<Purchase> purchases) {
        PayConnectCallback connectCallback = skuCallback.connectCallback;
        // Only the first purchase in the result is acknowledged; its details are the ones found
        // for the requested product.
        connectCallback.payUtils.acknowledgedAndTake(connectCallback.orderId, purchases.get(0), details, connectCallback.listener);
    }

    @Override
    public void error(int code, String errorMsg){
        skuCallback.connectCallback.listener.onError(code + "，" + errorMsg);
    }
}
