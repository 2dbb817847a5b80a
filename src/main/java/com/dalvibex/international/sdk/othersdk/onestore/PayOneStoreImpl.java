/*
 * Drives store purchases for one activity and pay key, and recovers purchases the store still
 * holds unconsumed. checkingAndTake connects through OneStorePayHelper when needed, queries
 * pending in-app purchases and passes them to an OneStoreCheckListener. purchaseSeverCheck then
 * sends their data and signatures to the game server, consumes only the ids the server returns,
 * and records a pay event for each consumed purchase that the server reply also lists. The
 * isConnect flag and the stored check listener are instance state shared by the connection and
 * query callbacks.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

import android.app.Activity;

import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayOneStoreImpl {
    /**
     * Pay-type tag sent with the server callback request.
     */
    public static  String PAY_TYPE                   = "onestore";

    private Activity                context;
    private String                  payKey;
    /**
     * Set by onConnected. It is cleared by disconnects and by the query's exception callbacks,
     * which makes the next check reconnect; a plain query error leaves it set.
     */
    private boolean                 isConnect        = false;
    /**
     * Holds the latest listener given to checkingAndTake; a second call before the first finishes
     * replaces it, so both results reach the newer listener.
     */
    private OneStoreCheckListener   oneStoreCheckListener;

    public PayOneStoreImpl(Activity context, String payKey) {
        this.context = context;
        this.payKey = payKey;
    }

    /**
     * Forwards both outcomes from the helper to storePayListener; the helper's client must already
     * be connected.
     */
    public void buy(Activity activity, String orderID, String sku, String itemName, final OneStorePayListener storePayListener) {

        if (storePayListener == null) {
            LogUtil.e("OneStorePayListener is null");
        }

        OneStorePayHelper.buy(activity, orderID, sku, itemName, new OneStorePayListener() {
            @Override
            public void onError(String errorMessage) {
                    storePayListener.onError(errorMessage);
            }

            @Override
            public void onSuccess(List<PurchaseData> purchaseDatas) {
                    storePayListener.onSuccess(purchaseDatas);

            }
        });
    }

    /**
     * 检查客户端是否有未消耗订单
     * @param oneStoreCheckListener 回调
     */
    public void checkingAndTake(OneStoreCheckListener oneStoreCheckListener) {
        // Stored before connecting because the result arrives later, from the connection or query
        // callbacks.
        this.oneStoreCheckListener = oneStoreCheckListener;

        // An existing connection is reused; calling connect again would terminate and rebuild the
        // client.
        if (isConnect) {
            LogUtil.i("one store has connected.");
            startChecking();

        } else {
            LogUtil.i("one store is connecting...");
            OneStorePayHelper.connect(context, payKey, new PurchaseClient.ServiceConnectionListener() {

                @Override
                public void onConnected() {
                    isConnect = true;
                    LogUtil.i("one store is connected.");
                    startChecking();
                }

                @Override
                public void onDisconnected() {
                    isConnect = false;
                    checkError("one store is disconnected.");
                }

                @Override
                public void onErrorNeedUpdateException() {
                    isConnect = false;
                    checkError("one store is errorNeedUpdateException.");
                }
            });
        }
    }

    private void startChecking() {
        LogUtil.i("one store UnTake purchase checking ...");

        OneStorePayHelper.search(context, new PurchaseClient.QueryPurchaseListener() {
            @Override
            public void onSuccess(List<PurchaseData> purchases, String resultData) {
                LogUtil.i("checking onSuccess... ");

                // An empty query result goes to onError, so callers see "no purchases" as an error
                // rather than as an empty success.
                if (purchases == null || purchases.size() == 0) {
                    LogUtil.i("no purchases");
                    checkError("no purchases");

                } else {
                    checkSuccess(purchases);
                }
            }

            @Override
            public void onError(IapResult result) {
                // A plain IapResult error keeps isConnect, unlike the three exception callbacks
                // below, which force a reconnect on the next check.
                checkError("checking onError, " + result.toString());
            }

            @Override
            public void onErrorRemoteException() {
                isConnect = false;
                checkError("checking onError, 无法连接ONE store服务");
            }

            @Override
            public void onErrorSecurityException() {
                isConnect = false;
                checkError("checking onError, 应用状态异常下请求支付");
            }

            @Override
            public void onErrorNeedUpdateException() {
                isConnect = false;
                checkError("checking onError, 需要更新ONE store客户端 ");
            }
        });
    }

    private void checkError(String message) {
        LogUtil.e(message);
        if (oneStoreCheckListener != null) oneStoreCheckListener.onError(message);
    }

    private void checkSuccess(List<PurchaseData> purchases) {
        // The field is read once, so the null check and the call use the same listener.
        OneStoreCheckListener oneStoreCheckListener = this.oneStoreCheckListener;
        if (oneStoreCheckListener != null) {
            oneStoreCheckListener.onSuccess(purchases);
        }
    }


    /**
     * Expects purchases from checkingAndTake. The path runs from server check to filtering by
     * returned ids, then consuming, then counting.
     */
    public void purchaseSeverCheck(final List<PurchaseData> purchases, final OneStoreTakenListener takenListener) {
        if (takenListener == null) {
            LogUtil.e("OneStoreTakenListener is null.");
            return;
        }

        if (purchases == null || purchases.size() == 0) {
            takenListener.onError("purchases data is empty.");
            return;
        }

        LogUtil.i("purchases Sever Check...");
        // Each purchase becomes an object with purchaseData and purchaseSignature inside a JSON
        // array string.
        String payInfo = getPayData(purchases);
        WanRequestHelper.getPayCallback(context, PAY_TYPE, payInfo, new HttpCallback() {
            @Override
            public void onHttpSuccess(final String data) {
                LogUtil.i("purchases Sever Check Success.");
                // The server reply is read as the list of purchase ids that may be consumed.
                List<String> noTakenList = JsonUtils.getStringJSONArray(data);
                LogUtil.i("purchases check success size :" + noTakenList.size());

                // An empty reply is reported as an error, and nothing is consumed.
                if (noTakenList.size() == 0) {
                    takenListener.onError("sever checking data is empty.");
                    return;
                }

                // Keeps only purchases whose id the server listed. For example, local purchases A,
                // B and C with a reply of [B] consume only B; an id listed twice adds its purchase
                // twice.
                final List<PurchaseData> takenData = new ArrayList<>();
                for (String takenId : noTakenList) {
                    for (PurchaseData purchase : purchases) {
                        if (takenId.equals(purchase.getPurchaseId())) {
                            takenData.add(purchase);
                        }
                    }
                }

                LogUtil.i("purchases consume...");
                // If no id matched, takenData is empty and the batch consume reports "purchase is
                // null" through onError.
                OneStorePayHelper.consumeAsync(takenData, new OneStoreConsumeListener<List<PurchaseData>>() {

                    @Override
                    public void onError(String errorMessage) {
                        LogUtil.i("purchases onError:" + errorMessage);
                        // Each failed consume calls takenListener.onError and uploads a log
                        // holding the request payload, so several failures produce several calls.
                        takenListener.onError(errorMessage);

                        String logContent = "request:\n" + payInfo + "\nresult:\n" + errorMessage;
                        WanRequestHelper.uploadLog(context, logContent, null);
                    }

                    @Override
                    public void onSuccess(List<PurchaseData> consumedPurchases) {
                        LogUtil.i("purchases onSuccess...");

                        if (consumedPurchases == null || consumedPurchases.size() == 0) {
                            takenListener.onError("purchases onSuccess list is empty.");
                            return;
                        }

                        // Success is reported before counting, so nothing in the counting step
                        // changes the outcome the caller sees.
                        takenListener.onSuccess();

                        LogUtil.i("counting...");
                        // The same server reply is parsed again, this time for each purchase's
                        // currency and amount, keyed by purchase_id.
                        List<Map<String, String>> countList = JsonUtils.getPayCountInfo(data);

                        for (PurchaseData purchase : consumedPurchases) {

                            for (Map<String, String> countData : countList) {
                                String purchaseId = countData.get("purchase_id");
                                // Consumed purchases missing from the count list are not recorded.
                                // orderId is the developer payload that was passed to buy.
                                if (purchase.getPurchaseId().equals(purchaseId)) {

                                    String currencyCode = countData.get("currency");
                                    String orderId = purchase.getDeveloperPayload();
                                    String price    = countData.get("amount");

                                    EventCountUtil.paySuccess(price, currencyCode, orderId, "oneStore");

                                    LogUtil.i("counted :" + orderId + "  currencyCode:" + currencyCode + "  amount：" + price);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onHttpError(String errorMessage) {
                takenListener.onError(errorMessage);
            }
        });
    }

    /**
     * Returns null for empty input. A JSONException stops the loop, and the array built up to that
     * point is still returned.
     */
    private static String getPayData(List<PurchaseData> purchases) {

        if (purchases == null || purchases.size() == 0) {
            return null;
        }

        JSONArray jsonArray = new JSONArray();
        try {
            for (PurchaseData purchaseData : purchases) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("purchaseData", purchaseData.getPurchaseData());
                jsonObject.put("purchaseSignature", purchaseData.getSignature());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }
}
