/*
 * Handles the purchase query result. Acknowledged purchases go on to a product detail lookup and a
 * server check; an empty acknowledged list is reported straight to the listener with no server
 * call.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import com.android.billingclient.api.Purchase;

import java.util.List;

class QueryResultCallback implements GoogleQueryListener{
    final QueryConnectCallback connectCallback;

    QueryResultCallback(QueryConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    @Override
    public void onSuccess(List<Purchase> acknowledgedPurchases, List<Purchase> unacknowledgedPurchases) {
        if (acknowledgedPurchases.size() != 0) {
            connectCallback.payUtils.setLog("获取商品详情...");
            // Details are looked up only for the acknowledged purchases; both lists travel along
            // in SkuQueryCallback so they can be reported later.
            connectCallback.payUtils.billingManager.querySkuDetails(acknowledgedPurchases, new SkuQueryCallback(this, acknowledgedPurchases, unacknowledgedPurchases));
        } else {
            if (connectCallback.hasListener) {
                connectCallback.queryListener.onSuccess(acknowledgedPurchases, unacknowledgedPurchases);
            }
        }
    }

    @Override
    public void onError(String errorMsg) {
        if (connectCallback.hasListener) {
            connectCallback.queryListener.onError(errorMsg);
        }
    }

    @Override
    public void onNoPurchase() {
        // Passed on as onNoPurchase; the listener in the pay flow turns this into an error.
        if (connectCallback.hasListener) {
            connectCallback.queryListener.onNoPurchase();
        }
    }
}
