/*
 * Handles the game server's reply to the purchase check. On success it picks the acknowledged
 * purchases whose tokens the server returned, starts consuming them and reports to the query
 * listener. On failure it reports an error and uploads the request and the error as a log. It
 * reaches the listener and payUtils through SkuQueryCallback and that object's
 * QueryResultCallback.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import com.android.billingclient.api.Purchase;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.utils.JsonUtils;

import java.util.List;

class ServerCheckCallback extends HttpCallback {
    final SkuQueryCallback skuQueryCallback;
    /**
     * The JSON sent to the server, kept so that a failure log can show the request.
     */
    final String payInfo;

    ServerCheckCallback(SkuQueryCallback skuQueryCallback, String payInfo) {
        this.skuQueryCallback = skuQueryCallback;
        this.payInfo = payInfo;
    }

    /**
     * On failure nothing is consumed: the listener gets the error, and the request with the error
     * message is uploaded as a log.
     */
    @Override
    public void onHttpError(String errorMsg) {
        QueryConnectCallback connectCallback = skuQueryCallback.resultCallback.connectCallback;

        if (connectCallback.hasListener) {
            connectCallback.queryListener.onError("服务器校验失败：" + errorMsg);
        }

        connectCallback.payUtils.setLog("服务器校验失败：" + errorMsg);
        String uploadData = "request:\n" + payInfo + "\nresult:\n" + errorMsg;
        WanRequestHelper.uploadLog(connectCallback.payUtils.activity, uploadData, null);
    }

    @Override
    public void onHttpSuccess(final String response) {
        QueryConnectCallback connectCallback = skuQueryCallback.resultCallback.connectCallback;
        connectCallback.payUtils.setLog("checking Success...");
        // The reply is read as an array of the purchase tokens that passed the check; the same
        // reply later supplies the amount and currency for counting.
        List<String> checkedList = JsonUtils.getStringJSONArray(response);
        connectCallback.payUtils.setLog("The number of checked list is :" + checkedList.size());

        List<Purchase> checkedPurchases = connectCallback.payUtils.getCheckedPurchases(checkedList, skuQueryCallback.acknowledgedPurchases);

        connectCallback.payUtils.setLog("The number of  corrected is: " + checkedPurchases.size());
        connectCallback.payUtils.setLog("校验成功：" + checkedPurchases.size());

        // Both branches report the same full lists, so the listener's result does not depend on
        // how many tokens passed; only the consume step does.
        if (checkedPurchases.size() != 0) {
            connectCallback.payUtils.setLog("start taking...");
            connectCallback.payUtils.consume(checkedPurchases, response);
            if (connectCallback.hasListener) {
                connectCallback.queryListener.onSuccess(skuQueryCallback.acknowledgedPurchases, skuQueryCallback.unacknowledgedPurchases);
            }
        } else {
            if (connectCallback.hasListener) {
                connectCallback.queryListener.onSuccess(skuQueryCallback.acknowledgedPurchases, skuQueryCallback.unacknowledgedPurchases);
            }
        }

    }
}
