/*
 * Continues a pay request once the billing connection is up. It asks for the details of the single
 * product ID and hands the rest to SkuDetailsCallback, which reads the order number, pending
 * purchase and listener from these fields.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.List;

class PayConnectCallback implements GoogleBillingResultListener<Boolean> {
    final GooglePayUtils payUtils;
    final String productId;
    final Purchase unTakenPurchase;
    final String orderId;
    final GooglePayListener listener;

    PayConnectCallback(GooglePayUtils payUtils, String productId, Purchase unTakenPurchase, String orderId, GooglePayListener listener) {
        this.payUtils = payUtils;
        this.productId = productId;
        this.unTakenPurchase = unTakenPurchase;
        this.orderId = orderId;
        this.listener = listener;
    }

    @Override
    public void success(Boolean result) {
        payUtils.setLog("google pay connected");
        // The detail query takes a list, so the single product ID is wrapped in one.
        List<String> ids = new ArrayList<>();
        ids.add(productId);
        payUtils.setLog("search sku details.");
        payUtils.billingManager.querySkuDetailsAsync(ids, new SkuDetailsCallback(this));
    }

    @Override
    public void error(int code, String errorMsg) {
        listener.onError("连接谷歌失败：" + errorMsg);
    }
}
