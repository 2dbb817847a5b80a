/*
 * Runs Google Play billing for the SDK. A pay request connects, looks up the product, then
 * launches a purchase or reuses one already owned, acknowledges it and runs the purchase query
 * again. The query path sends acknowledged purchases to the game server for checking and consumes
 * those the server returns. Each step is a small callback class that holds the one before it, so
 * state travels down that chain; the activity and billing manager here are shared by all of them.
 * The pay listener hears of success only after acknowledgement and a fresh query that still holds
 * the purchase's token.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GooglePayUtils {

    /**
     * Sent as the pay type both with server checks and with payment counting, so the two see the
     * same value.
     */
    public static final String PAY_TYPE = "google";

    /**
     * Passed by the callbacks to the server request and log upload helpers.
     */
    Activity activity;

    /**
     * Created once in the constructor and never replaced; every billing call in both callback
     * chains reaches the manager through this field.
     */
    GoogleBillingManager billingManager;

    public GooglePayUtils(Activity activity){
        this.activity = activity;
        billingManager = new GoogleBillingManager(activity);
    }

    /**
     * 断开谷歌结算连接
     */
    public void disconnect(){
        if (billingManager != null){
            billingManager.disconnect();
        }
    }

    /**
     * 谷歌支付
     * @param productId 谷歌商品ID
     * @param orderNo 订单号
     * @param unTakenPurchase 未消耗订单
     * @param payListener 支付监听
     */
    public void googlePay(final String productId, final String orderNo, final Purchase unTakenPurchase, final GooglePayListener payListener){
        setLog("google pay start.");
        setLog("productId：" + productId);
        setLog("check connect");
        // Nothing more happens here: the product lookup continues in PayConnectCallback once the
        // connection reports back. A non-null unTakenPurchase later makes SkuDetailsCallback
        // acknowledge it instead of launching a new purchase.
        billingManager.startServiceConnection(new PayConnectCallback(this, productId, unTakenPurchase, orderNo, payListener));
    }

    /**
     * 查询未消耗订单
     */
    public void queryAndConsume(final GoogleQueryListener queryListener) {
        // A null listener is allowed: hasListener is captured once, and every callback in the
        // query chain checks it before reporting.
        final boolean hasListener = queryListener != null;

        setLog("查询未消耗商品.");
        billingManager.startServiceConnection(new QueryConnectCallback(this, hasListener, queryListener));
    }


    final void acknowledgedAndTake(String orderId, Purchase purchase, SkuDetails skuDetails, GooglePayListener payListener) {

        setLog("acknowledge...");
        final boolean hasListener = payListener != null;

        billingManager.acknowledged(orderId, purchase, new GoogleBillingResultListener<Boolean> () {
            @Override
            public void success(Boolean result) {
                setLog("acknowledge success");

                // Queries again instead of reporting the acknowledged purchase directly, so the
                // server check and consume pass over all acknowledged purchases runs before the
                // pay listener is answered from that query's result.
                queryAndConsume(new GoogleQueryListener() {
                    @Override
                    public void onSuccess(List<Purchase> acknowledgedPurchases, List<Purchase> unacknowledgedPurchases) {
                        if (hasListener){
                            // Reports the purchase just acknowledged, found by its token among
                            // those the query holds; without it the pay fails.
                            for (Purchase held : acknowledgedPurchases) {
                                if (held.getPurchaseToken().equals(purchase.getPurchaseToken())) {
                                    payListener.onSuccess(held);
                                    return;
                                }
                            }
                            // Also reached when the query found no acknowledged purchases at all,
                            // because that case still ends in onSuccess with an empty list.
                            payListener.onError("onNoPurchase");
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (hasListener) {
                            payListener.onError(errorMsg);
                        }
                    }

                    @Override
                    public void onNoPurchase() {
                        if (hasListener) {
                            payListener.onError("onNoPurchase");
                        }
                    }
                });
            }

            @Override
            public void error(int code, String errorMsg) {
                setLog("acknowledge error: " + code + errorMsg);
                if (hasListener) {
                    payListener.onError(code + errorMsg);
                }
            }
        });

    }

    /**
     * Starts one consume per purchase, all at once; results are only logged and counted, never
     * passed back to a caller.
     */
    final void consume(final List<Purchase> checkedPurchases, final String response) {
        for (int i = 0; i < checkedPurchases.size(); i++) {

            final Purchase purchase = checkedPurchases.get(i);

            setLog("taking:" + purchase.getDeveloperPayload());
            billingManager.consumePurchase(purchase, new GoogleBillingResultListener<String>() {

                @Override
                public void success(String purchaseToken) {
                    setLog("taking finish");
                    // The server reply is parsed again for each finished consume; it carries the
                    // amount and currency for each purchase token.
                    List<Map<String, String>> payCountInfo = JsonUtils.getPayCountInfo(response);
                    countPaySuccess(purchase, payCountInfo);
                }

                @Override
                public void error(int resultCode, String errorMsg) {
                    setLog("taking error:" + errorMsg);
                }

            });

        }
    }

    /**
     * Sends one payment event for each entry whose purchaseToken equals this purchase's token,
     * using the developer payload as the order ID. Example: entries for tokens t1 and t2 and a
     * purchase with t2 give one event, carrying t2's amount and currency.
     */
    private void countPaySuccess(Purchase purchase, List<Map<String, String>> payCountInfo) {
        LogUtil.i("counting...");
        String orderId;
        String purchaseToken = purchase.getPurchaseToken();
        for (int i = 0; i < payCountInfo.size(); i++) {
            if (payCountInfo.get(i).get("purchaseToken").equals(purchaseToken)) {
                String currencyCode = payCountInfo.get(i).get("currency");
                orderId = purchase.getDeveloperPayload();
                String amount = payCountInfo.get(i).get("amount");
                EventCountUtil.paySuccess(amount, currencyCode, orderId, PAY_TYPE);
                LogUtil.i("counted :" + orderId + "  currencyCode:" + currencyCode + "  amount：" + amount);
            }
        }
    }

    /**
     * Keeps the acknowledged purchases whose token the server returned, in checkedList order;
     * tokens that match no purchase are dropped. Example: checkedList [t3, t1] and purchases
     * A(t1), B(t2), C(t3) give [C, A]. An empty server list logs a line and returns an empty list
     * early.
     */
    final List<Purchase> getCheckedPurchases(List<String> checkedList, List<Purchase> acknowledgedPurchases) {
        List<Purchase> checkedPurchases = new ArrayList<>();
        if (checkedList.size() == 0) {
            setLog("server callback token list size is 0");
            return checkedPurchases;
        }
        for (String token : checkedList) {
            for (Purchase purchase : acknowledgedPurchases) {
                if (token.equals(purchase.getPurchaseToken())) {
                    checkedPurchases.add(purchase);
                }
            }
        }
        return checkedPurchases;
    }

    /**
     * The callback classes log through this method, so every step of both flows writes to one
     * place.
     */
    final void setLog(String log) {
        LogUtil.i(log);
    }
}
