/*
 * Wraps the ONE store in-app purchase client as one static PurchaseClient that every method
 * shares. connect must run first: it terminates any earlier client, builds a new one from the
 * public key and starts binding; buy, both consumeAsync methods, isBillingSupport, search and
 * onActivityResult then use that stored client. A purchase starts in buy, and its result returns
 * through the host activity's onActivityResult, which hands the intent to the client so that the
 * flow listener created in buy can fire. Purchases are then consumed one by one or as a batch, and
 * store error callbacks become message strings for the caller's listeners.
 */
package com.dalvibex.international.sdk.othersdk.onestore;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class OneStorePayHelper {

    /**
     * Used only to prefix connect's log lines.
     */
    private static String               TAG                = "OneStorePayHelper";
    /**
     * Sent with every store request this class makes.
     */
    private static final int            IAP_API_VERSION    = 5;
    /**
     * Given to the purchase flow; onActivityResult ignores results with any other code, so the two
     * must match.
     */
    private static final int            PURCHASE_REQUEST_CODE = 1000;

    /**
     * Replaced by each connect; every other method works on whichever client was stored last.
     */
    private static PurchaseClient purchaseClient;

    /**
     * 购买
     *
     * @param productId 购买内购id
     * @param developerPayload  自定义透传参数（订单id）
     * @param productName 商品名称(方便用户识别)
     */
    public static void buy(Activity activity, String developerPayload, String productId, String productName, final OneStorePayListener storePayListener) {

        // With no listener, failures have nowhere to go, so the call only logs and returns.
        if (storePayListener == null) {
            LogUtil.e("OneStorePayListener is null.");
            return;
        }

        if (activity == null) {
            storePayListener.onError("context is null.");
            return;
        }

        // Checks run in order and stop at the first failure, so an empty payload together with an
        // empty productId reports only the payload error.
        if (TextUtils.isEmpty(developerPayload)) {
            storePayListener.onError("orderID is empty.");
            return;
        }

        if (TextUtils.isEmpty(productId)) {
            storePayListener.onError("productId is empty.");
            return;
        }

        if (TextUtils.isEmpty(productName)) {
            storePayListener.onError("productName is empty.");
            return;
        }

        // The game user id is always sent as an empty string.
        String gameUserId = "";

        PurchaseClient.PurchaseFlowListener purchaseFlowListener = new PurchaseClient.PurchaseFlowListener() {

            @Override
            public void onError(IapResult result) {
                storePayListener.onError(result.toString());
            }

            @Override
            public void onErrorNeedUpdateException() {
                storePayListener.onError("需要更新ONE store客户端");
            }

            @Override
            public void onErrorRemoteException() {
                storePayListener.onError("无法连接ONE store服务");
            }

            @Override
            public void onErrorSecurityException() {
                storePayListener.onError("应用状态异常下请求支付");
            }

            @Override
            public void onSuccess(PurchaseData purchaseData) {
                // The single purchase from this flow is wrapped in a one-element list to fit the
                // listener's List parameter.
                List<PurchaseData> purchaseDatas = new ArrayList<>();
                purchaseDatas.add(purchaseData);
                storePayListener.onSuccess(purchaseDatas);
            }
        };

        // Fixed to in-app items; search queries the same type.
        String productType = IapEnum.ProductType.IN_APP.getType();
        // Asynchronous: the flow listener fires only after onActivityResult passes the activity
        // result to handlePurchaseData.
        purchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION,
                activity,
                PURCHASE_REQUEST_CODE,
                productId,
                productName,
                productType,
                developerPayload,
                gameUserId,
                false,
                purchaseFlowListener);
    }

    /**
     * 连接服务
     *
     * @param productPublicKey 商品公钥
     */
    public static PurchaseClient connect(Activity activity, String productPublicKey, PurchaseClient.ServiceConnectionListener connectionListener) {

        // Each failed check logs and returns null, leaving any existing client untouched.
        if (activity == null) {
            LogUtil.e(TAG + " connect fail : context is null!");
            return null;
        }

        if (TextUtils.isEmpty(productPublicKey)) {
            LogUtil.e(TAG + " connect fail : publicKey is empty!");
            return null;
        }

        if (connectionListener == null) {
            LogUtil.e(TAG + " connect fail : connectionListener is null!");
            return null;
        }

        //如果没有断开再次连连接，断开链接
        if (purchaseClient != null) {
            // Terminating the earlier client first means each connect holds only one binding.
            disConnect();
        }

        purchaseClient = new PurchaseClient(activity, productPublicKey);
        // Binding is asynchronous, so the returned client should not be used for buy or search
        // until connectionListener receives onConnected.
        purchaseClient.connect(connectionListener);
        return purchaseClient;
    }

    /**
     * 消耗内购订单
     *
     * @param oneStoreConsumeListener 消耗回调
     */
    public static void consumeAsync(PurchaseData purchaseData, final OneStoreConsumeListener<PurchaseData> oneStoreConsumeListener) {
        // Each store failure becomes a prefixed message. Every callback is skipped when the
        // listener is null, so the consume still runs but nobody is notified.
        PurchaseClient.ConsumeListener consumeListener = new PurchaseClient.ConsumeListener() {

            @Override
            public void onError(IapResult result) {
                if (oneStoreConsumeListener != null) {
                    oneStoreConsumeListener.onError("consumeAsync onError, " + result.toString());
                }
            }

            @Override
            public void onErrorNeedUpdateException() {
                if (oneStoreConsumeListener != null) {
                    oneStoreConsumeListener.onError("consumeAsync onError, 需要更新ONE store客户端 ");
                }
            }

            @Override
            public void onErrorRemoteException() {
                if (oneStoreConsumeListener != null) {
                    oneStoreConsumeListener.onError("consumeAsync onError, 无法连接ONE store服务");
                }
            }

            @Override
            public void onErrorSecurityException() {
                if (oneStoreConsumeListener != null) {
                    oneStoreConsumeListener.onError("consumeAsync onError, 应用状态异常下请求支付");
                }
            }

            @Override
            public void onSuccess(PurchaseData consumedData) {
                if (oneStoreConsumeListener != null) {
                    oneStoreConsumeListener.onSuccess(consumedData);
                }
            }
        };

        purchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, consumeListener);
    }

    /**
     * 消耗内购订单
     *
     * @param purchases 消耗多个订单
     * @param oneStoreConsumeListener 消耗回调
     */
    public static void consumeAsync(final List<PurchaseData> purchases, final OneStoreConsumeListener<List<PurchaseData>> oneStoreConsumeListener) {

        // Null or empty input is reported as an error rather than as success with an empty list.
        if (purchases == null || purchases.size() == 0) {
            LogUtil.e("purchase is null");

            if (oneStoreConsumeListener != null) {
                oneStoreConsumeListener.onError("purchase is null");
            }
            return;
        }

        // Collects successes from consumes that run in parallel. The batch succeeds once this
        // list's size equals purchases.size(); for example, three purchases report success only
        // after the third consume succeeds. Errors are forwarded one at a time, so two failures
        // out of three produce two onError calls and no onSuccess.
        final List<PurchaseData> purchaseTaken = new ArrayList<>();
        final OneStoreConsumeListener<PurchaseData> listener = new OneStoreConsumeListener<PurchaseData>() {

            @Override
            public void onSuccess(PurchaseData purchase) {
                purchaseTaken.add(purchase);
                if (purchaseTaken.size() == purchases.size()) {
                    if (oneStoreConsumeListener != null) {
                        oneStoreConsumeListener.onSuccess(purchaseTaken);
                    }else {
                        LogUtil.e("OneStoreConsumeListener is null");
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {
                if (oneStoreConsumeListener != null) {
                    oneStoreConsumeListener.onError(errorMessage);
                }
            }
        };


        // All consumes start at once without waiting for each other, so the success list follows
        // completion order, not input order.
        for (PurchaseData data : purchases) {
            consumeAsync(data, listener);
        }
    }

    /**
     * 断开服务连接
     */
    public static void disConnect() {
        // Skips terminate when connect has never run.
        if (purchaseClient != null) {
            LogUtil.i("PurchaseClient terminated");
            purchaseClient.terminate();
        }
    }

    /**
     * 检查内购情况
     */
    public static void isBillingSupport() {
        // Results are only logged; the caller gets nothing back.
        PurchaseClient.BillingSupportedListener billingSupportedListener = new PurchaseClient.BillingSupportedListener() {
            @Override
            public void onError(IapResult result) {
                LogUtil.i("isBillingSupportedAsync onError, " + result.toString());
            }

            @Override
            public void onErrorNeedUpdateException() {
                LogUtil.i("isBillingSupportedAsync onError, 需要更新ONE store客户端");
            }

            @Override
            public void onErrorRemoteException() {
                LogUtil.i("isBillingSupportedAsync onError, 无法连接ONE store服务");
            }

            @Override
            public void onErrorSecurityException() {
                LogUtil.i("isBillingSupportedAsync onError, 应用状态异常下请求支付");
            }

            @Override
            public void onSuccess() {
                LogUtil.i("isBillingSupportedAsync onSuccess");
            }
        };
        purchaseClient.isBillingSupportedAsync(IAP_API_VERSION, billingSupportedListener);
    }

    /**
     * activity的onActivityResult
     *
     * @param requestCode 对应requestCode
     * @param resultCode new resultCode
     * @param data new data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so the host can pass all of its activity
        // results here.
        if (requestCode == PURCHASE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A false return means the client did not accept the intent; this is only logged,
                // and the listener given to buy is not called.
                if (purchaseClient.handlePurchaseData(data) == false) {
                    LogUtil.e("onActivityResult handlePurchaseData false ");
                }
            } else {
                // Any result code other than RESULT_OK is treated as a user cancel.
                LogUtil.e("onActivityResult user canceled");
            }
        }
    }

    /**
     * 查询未消耗订单
     * @param activity activity
     */
    public static void search(Activity activity, PurchaseClient.QueryPurchaseListener queryPurchaseListener){

        // Asks for unconsumed in-app purchases; results go straight to the caller's listener.
        String productType = IapEnum.ProductType.IN_APP.getType();
        purchaseClient.queryPurchasesAsync(IAP_API_VERSION, productType, queryPurchaseListener);
    }
}
