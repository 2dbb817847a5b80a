/*
 * Sends the acknowledged purchases and their product details to the game server for checking, and
 * ServerCheckCallback handles the reply. If the detail lookup fails, the error goes to the query
 * listener when one was given.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.utils.JsonUtils;

import java.util.List;

/**
 * Carries the purchase lists from QueryResultCallback; they are passed back to the listener
 * unchanged.
 */
class SkuQueryCallback implements GoogleBillingResultListener<List<SkuDetails>> {
    final QueryResultCallback resultCallback;
    final List<Purchase> acknowledgedPurchases;
    final List<Purchase> unacknowledgedPurchases;

    SkuQueryCallback(QueryResultCallback resultCallback, List<Purchase> acknowledgedPurchases, List<Purchase> unacknowledgedPurchases) {
        this.resultCallback = resultCallback;
        this.acknowledgedPurchases = acknowledgedPurchases;
        this.unacknowledgedPurchases = unacknowledgedPurchases;
    }

    @Override
    public void success(List<SkuDetails> result) {
        resultCallback.connectCallback.payUtils.setLog("获取成功.");
        resultCallback.connectCallback.payUtils.setLog("商品校验..");

        // payData is built from the purchases and the details together. It is kept in
        // ServerCheckCallback so it can be uploaded if the server call fails.
        String payData = JsonUtils.getPayData(acknowledgedPurchases, result);
        WanRequestHelper.getPayCallback(resultCallback.connectCallback.payUtils.activity, GooglePayUtils.PAY_TYPE, payData, new ServerCheckCallback(this, payData));
    }

    @Override
    public void error(int code, String errorMsg) {
        // Unlike a server failure, a failed detail lookup uploads no log.
        QueryConnectCallback connectCallback = resultCallback.connectCallback;

        if (connectCallback.hasListener) {
            connectCallback.queryListener.onError(errorMsg);
        }
    }
}
