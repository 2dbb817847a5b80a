/*
 * Wraps a Play Billing client for one activity. startServiceConnection must succeed before queries
 * or purchases. isServiceConnected lets repeat calls skip reconnecting, and a service disconnect
 * clears it. startGooglePay stores the listener that onPurchasesUpdated reports to, so purchase
 * results arrive asynchronously through this class acting as the client's listener. queryPurchases
 * sorts unconsumed in-app purchases into lists to acknowledge and lists to consume, which the
 * caller settles with acknowledged or consumePurchase. querySkuDetails turns purchases into SKU
 * lookups.
 */
package com.dalvibex.international.sdk.othersdk.googlepay;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingManager implements PurchasesUpdatedListener {

    private BillingClient billingClient;

    /**
     * Set by each startGooglePay call; a later call replaces it, so updates from an earlier flow
     * reach the newer listener.
     */
    private GoogleBillingResultListener<List<Purchase>> payResultListener;

    private Activity activity;

    /**
     * Becomes true only after a setup response of OK. A failed setup, a service disconnect or
     * disconnect() sets it back to false.
     */
    private boolean isServiceConnected;

    public GoogleBillingManager(Activity activity) {
        setLog("Creating Billing client. ");
        this.activity = activity;
        // The client reports purchase updates to this object, and enablePendingPurchases lets it
        // accept purchases that complete later.
        billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(this).build();
        setLog("Starting setup.");
    }

    private void setLog(String log) {
        LogUtil.i(log);
    }

    public void acknowledged(final String developerPayload, final Purchase purchase,
                             final GoogleBillingResultListener<Boolean> listener) {
        // When the purchase already carries a developer payload, the method returns without
        // acknowledging and without calling the listener.
        if (!TextUtils.isEmpty(purchase.getDeveloperPayload()))
            return;

        final AcknowledgePurchaseParams params =
                AcknowledgePurchaseParams.newBuilder().setDeveloperPayload(developerPayload)
                        .setPurchaseToken(purchase.getPurchaseToken()).build();

        // The response arrives asynchronously; OK maps to success(true), and any other code goes
        // to error with the client's debug message.
        billingClient.acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.success(true);
                } else {
                    listener.error(billingResult.getResponseCode(),
                            billingResult.getDebugMessage());
                }
            }
        });
    }

    public void consumePurchase(Purchase purchase,
                                final GoogleBillingResultListener<String> listener) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // Consuming by purchase token lets the item be bought again. On OK the listener receives
        // the consumed token.
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    listener.success(outToken);
                } else {
                    listener.error(billingResult.getResponseCode(),
                            billingResult.getDebugMessage());
                }
            }
        });
    }

    public void disconnect() {
        if (billingClient != null) {
            setLog("google play disconnect!");
            billingClient.endConnection();
            isServiceConnected = false;
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   @Nullable List<Purchase> purchases) {
        setLog("get google pay result.");
        // An update before any startGooglePay (a pending purchase completing) is left held for
        // the next purchase query.
        if (payResultListener == null) return;
        int responseCode = billingResult.getResponseCode();
        // On OK the purchase list goes straight to the listener, and it may be null as the
        // parameter allows. Cancellation gets its own message, and every other code includes the
        // debug message.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            setLog("支付成功");
            payResultListener.success(purchases);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            setLog("取消支付");
            payResultListener.error(responseCode, "取消支付");
        } else {
            setLog("支付失败：" + billingResult.getDebugMessage());
            payResultListener.error(responseCode,
                    " 支付失败：" + billingResult.getDebugMessage());
        }
    }

    public void queryPurchases(GoogleQueryListener listener) {
        // Without a listener, the query only logs its outcome.
        boolean hasListener = listener != null;
        setLog("查询未消耗");

        // This call runs synchronously on the calling thread and covers in-app products only, not
        // subscriptions.
        Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        BillingResult billingResult = result.getBillingResult();
        List<Purchase> list = result.getPurchasesList();

        int code = result.getBillingResult().getResponseCode();
        if (code == BillingClient.BillingResponseCode.OK) {
            setLog("查询成功");
            // A null or empty list counts as no purchases and ends the query early.
            if (null == list || list.size() == 0) {
                setLog("无未消耗商品");
                if (hasListener) {
                    listener.onNoPurchase();
                }
                return;
            }
            setLog("未消耗商品数：" + list.size());

            List<Purchase> needAcknowledgeList = new ArrayList<>();
            List<Purchase> needConsumerList = new ArrayList<>();

            // Each purchase goes to exactly one list. Purchases with a payload are acknowledged,
            // those with only an order ID are consumed, and those with neither are acknowledged
            // and logged as pre-registration items. Example: A has payload "x", B has no payload
            // and order "GPA.1", C has neither; the result is acknowledge [A, C] and consume [B].
            for (Purchase purchase : list) {
                if (!TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                    setLog("谷歌订单ID：" + purchase.getOrderId()
                            + " --> 已绑定Id：" + purchase.getDeveloperPayload());
                    needAcknowledgeList.add(purchase);
                } else {
                    if (!TextUtils.isEmpty(purchase.getOrderId())) {
                        needConsumerList.add(purchase);
                    } else {
                        setLog("预注册商品！");
                        needAcknowledgeList.add(purchase);
                    }
                }
            }
            setLog("acknowledge：" + needAcknowledgeList.size());
            setLog("unAcknowledge：" + needConsumerList.size());

            if (hasListener) {
                listener.onSuccess(needAcknowledgeList, needConsumerList);
            }

        } else {
            // The error text joins the response code and debug message with " ,", for example "6
            // ,Error".
            setLog("查询失败：" + billingResult.getResponseCode());
            if (hasListener) {
                listener.onError(billingResult.getResponseCode() + " ,"
                        + billingResult.getDebugMessage());
            }
        }
    }

    public void querySkuDetails(List<Purchase> purchases,
                                GoogleBillingResultListener<List<SkuDetails>> listener) {
        // With no listener there is nobody to report to, so no query is made.
        if (listener == null) {
            return;
        }
        // An empty input is reported through error with code 0 instead of querying.
        if (purchases == null || purchases.size() == 0) {
            listener.error(0, "purchase list is null");
            return;
        }
        List<String> skuList = new ArrayList<>();
        // SKUs are collected in purchase order; repeated purchases of the same SKU add duplicate
        // entries.
        for (Purchase p : purchases) {
            skuList.add(p.getSku());
        }
        querySkuDetailsAsync(skuList, listener);
    }

    public void querySkuDetailsAsync(List<String> skuList,
                                     final GoogleBillingResultListener<List<SkuDetails>> listener) {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        // Lookups are limited to in-app SKUs, matching the type that queryPurchases reads.
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult,
                                             List<SkuDetails> skuDetailsList) {
                int code = billingResult.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK) {
                    listener.success(skuDetailsList);
                } else {
                    listener.error(code, billingResult.getDebugMessage());
                }
            }
        });
    }

    public void startGooglePay(SkuDetails skuDetails, final String orderId,
                               GoogleBillingResultListener<List<Purchase>> payResultListener) {
        // The listener is stored before launching, so onPurchasesUpdated can find it however
        // quickly the result arrives.
        this.payResultListener = payResultListener;
        BillingFlowParams flowParams =
                BillingFlowParams.newBuilder().setDeveloperId(orderId).setSkuDetails(skuDetails)
                        .build();
        // The returned launch result is not checked; outcomes are reported only through
        // onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, flowParams);
    }

    /**
     * monitor google pay service connection result.
     *
     * @param listener
     */
    public void startServiceConnection(final GoogleBillingResultListener<Boolean> listener) {
        // When already connected, success is reported at once on the calling thread, without
        // contacting the service.
        if (isServiceConnected) {
            listener.success(isServiceConnected);
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                setLog("Setup finished. Response code: " + code);
                if (code == BillingClient.BillingResponseCode.OK) {
                    setLog("Google connected.");
                    isServiceConnected = true;
                    listener.success(isServiceConnected);
                } else {
                    setLog("Google did not connected.");
                    isServiceConnected = false;
                    listener.error(code, billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag is cleared and no listener is told; the next
                // startServiceConnection call reconnects.
                isServiceConnected = false;
            }
        });
    }
}
