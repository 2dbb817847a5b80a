/*
 * Runs in-app purchases through one store picked by setStoreType, using a single instance tied to
 * the first Activity passed in. A payment goes pay, then startPay, then getPayKey when OneStore
 * has no saved key, then checkPayInfo, which settles pending store purchases. It then goes to
 * getOrder, which asks the server for an order and opens either a web page or the store purchase,
 * and ends in paySuccess or payError, which report to the caller's callback. A timer reruns the
 * same path every 180 seconds in the silent "login" mode while idle. Both paths share actionType,
 * payInfo, payCallback, unAcknowleged and payKey.
 */
package com.dalvibex.international.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.onestore.iap.api.PurchaseData;
import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.callback.PayCallback;
import com.dalvibex.international.sdk.http.Api;
import com.dalvibex.international.sdk.http.WanRequestHelper;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.othersdk.googlepay.GooglePayListener;
import com.dalvibex.international.sdk.othersdk.googlepay.GooglePayUtils;
import com.dalvibex.international.sdk.othersdk.googlepay.GoogleQueryListener;
import com.dalvibex.international.sdk.othersdk.onestore.OneStoreCheckListener;
import com.dalvibex.international.sdk.othersdk.onestore.OneStorePayListener;
import com.dalvibex.international.sdk.othersdk.onestore.OneStoreTakenListener;
import com.dalvibex.international.sdk.othersdk.onestore.PayOneStoreImpl;
import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.LogUtil;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Drives the store payment flow, keeping one shared state in actionType: "login" is a silent
 * background check, "order" is a user payment, "pay" means its order was asked for, and
 * "pay_finish" means idle after a result.
 */
public class PayImpl {

    private static final String ACTION_PAY = "pay";
    private static final String ACTION_LOGIN_PAY = "login";
    private static final String ACTION_GET_ORDER = "order";
    private final String ACTION_PAY_FINISH = "pay_finish";

    /**
     * Rewritten by startPay to match the chosen store, so it decides which branch checkPayInfo,
     * getOrder and getPayKey take; it starts as the Google type.
     */
    private static String PAY_TYPE = GooglePayUtils.PAY_TYPE;

    private static final int STORE_TYPE_GOOGLE = 3;
    private static final int STORE_TYPE_ONESTROE = 5;
    private static final int STORE_TYPE_OFFLINE = 1;

    /**
     * Set by setStoreType: 3 is Google, 5 is OneStore and 1 opens the offline page. Any other
     * value takes the Google branch in startPay but gets no timer in startTimerTask.
     */
    private static int STORE_TYPE = STORE_TYPE_GOOGLE;  //支付的类型

    /**
     * Holds the Activity: later getInstance calls with another Activity get this object back until
     * clearCache clears it.
     */
    @SuppressLint("StaticFieldLeak")
    private static PayImpl instance;

    private Activity context;
    private GooglePayUtils googlePayUtils;
    private PayOneStoreImpl oneStorePayImpl;
    private ProgressDialog dialog;
    private ScheduledExecutorService fqTimer; //定时检查订单用
    private ScheduledFuture future;

    /**
     * Purchases the last Google query reported as not acknowledged. googlePay picks the one for
     * the same product, and a query error or an empty result resets it to null.
     */
    private List<Purchase> unAcknowleged;
    private PayInfo payInfo;
    private PayCallback payCallback;
    /**
     * Starting in the silent state means payError only logs anything raised before the first pay
     * call.
     */
    private String actionType = ACTION_LOGIN_PAY;
    /**
     * OneStore key read from preferences or fetched from the server; it is only handed to
     * PayOneStoreImpl when that object is first built.
     */
    private String payKey;

    private PayImpl(Activity context) {
        this.context = context;
    }

    private void checkPayInfo() {
        if (PAY_TYPE.equals(PayOneStoreImpl.PAY_TYPE)) {
            // The flow stops here without fetching an order; a user payment fails.
            if(!SdkManager.isOneStoreUseable()){
                payError("current version is not support oneStore pay!!");
                return;
            }
            // Built once, so it keeps whatever key payKey held at that moment.
            if (oneStorePayImpl == null) {
                oneStorePayImpl = new PayOneStoreImpl(context, payKey);
            }
            // Pending OneStore purchases are found and then sent for server checking. Every
            // outcome continues to getOrder, which ignores the call unless a user payment is
            // waiting for an order.
            oneStorePayImpl.checkingAndTake(new OneStoreCheckListener() {
                @Override
                public void onError(String info) {
                    //查询订单出错时不弹出错误，直接执行下一步
                    getOrder();
                }

                @Override
                public void onSuccess(List<PurchaseData> purchaseDataList) {
                    oneStorePayImpl.purchaseSeverCheck(purchaseDataList, new OneStoreTakenListener() {
                        @Override
                        public void onError(String info) {
                            getOrder();
                        }

                        @Override
                        public void onSuccess() {
                            getOrder();
                        }
                    });
                }
            });
        } else {
            // googlePayUtils must already exist; startPay's Google branch creates it before
            // calling here.
            googlePayUtils.queryAndConsume(new GoogleQueryListener() {
                @Override
                public void onError(String info) {
                    unAcknowleged = null;
                    getOrder();
                }

                @Override
                public void onNoPurchase() {
                    unAcknowleged = null;
                    getOrder();
                }

                @Override
                public void onSuccess(List<Purchase> purchases, List<Purchase> unAcknowleged) {
                    PayImpl.this.unAcknowleged = unAcknowleged;
                    getOrder();
                }
            });
        }
    }

    private void dialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void dialogShow() {
        // Showing a dialog on a destroyed Activity can fail, so the loading view is skipped.
        if (context.isDestroyed()) {
            return;
        }
        // Built once and not cancelable, so only dialogDismiss can close it.
        if (dialog == null) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static PayImpl getInstance(Activity activity) {
        if (instance == null) {
            instance = new PayImpl(activity);
        }
        return instance;
    }

    private void getOrder() {
        // Only a user payment that has no order yet goes on. The silent check only settles
        // pending purchases, and a second check answer during the same payment is dropped.
        if (!actionType.equals(ACTION_GET_ORDER)) {  //如果是登录的check，则不需要继续后面的
            return;
        }
        // Moves to "pay" before the request, so later check answers and timer ticks see a busy
        // state.
        actionType = ACTION_PAY;
        LogUtil.i("getting order...");
        WanRequestHelper.getOrder(context, payInfo, new HttpCallback() {
            @Override
            public void onHttpError(String info) {
                LogUtil.i("getting order onHttpError :" + info);
                payError(info);
            }

            @Override
            public void onHttpSuccess(String info) {
                String cut = JsonUtils.getStringValue(info, "cut");
                String orderId = JsonUtils.getStringValue(info, "order_id");
                String url = JsonUtils.getStringValue(info, "pay_url");
                String productId = JsonUtils.getStringValue(info, "product_id");
                LogUtil.i("getting order success.");
                LogUtil.i("orderId :" + orderId);
                LogUtil.i("productId :" + productId);
                dialogDismiss();
                // For example, cut "1" with a non-empty pay_url opens the web page. Cut "0", or an
                // empty url, starts the store purchase with order_id and product_id.
                if ("1".equals(cut) && !TextUtils.isEmpty(url)) {
                    LogUtil.i("use url..");
                    openWeb(url);
                } else {
                    if (PAY_TYPE.equals(PayOneStoreImpl.PAY_TYPE)) {
                        oneStorePay(orderId, productId);
                    } else {
                        googlePay(orderId, productId);
                    }
                }
            }
        });
    }

    private void getPayKey() {
        LogUtil.i("getting pay key...");
        WanRequestHelper.getPayKey(context, PAY_TYPE, new HttpCallback() {
            @Override
            public void onHttpError(String info) {
                payError("get pay key error:" + info);
            }

            @Override
            public void onHttpSuccess(String info) {
                // For OneStore the key is read from "one_store_key", otherwise from
                // "google_pay_key".
                String key = PAY_TYPE.equals(PayOneStoreImpl.PAY_TYPE) ? "one_store_key" : "google_pay_key";
                String value = JsonUtils.getStringValue(info, key);
                if (TextUtils.isEmpty(value)) {
                    payError("sever return pay key is null!!");
                } else {
                    // Saved so the next startPay finds it in preferences and skips this request.
                    SpUtil.setPayKey(value);    //保存新的key
                    payKey = value;
                    LogUtil.i("get pay key success");
                    checkPayInfo();         //验证支付
                }
            }
        });
    }


    public static String getPayType() {
        return PAY_TYPE;
    }

    private void googlePay(String orderId, String productId) {
        actionType = ACTION_PAY;
        Purchase oldPurchase = null;
        // If several unacknowledged purchases share the SKU, the last one wins. With no match,
        // oldPurchase stays null.
        if (unAcknowleged != null && unAcknowleged.size() > 0) {
            for (Purchase purchase : unAcknowleged) {
                //在未确认的订单中找出同一商品的那笔
                if (purchase.getSku().equals(productId)) {
                    oldPurchase = purchase;
                }
            }
        }
        googlePayUtils.googlePay(productId, orderId, oldPurchase, new GooglePayListener() {
            @Override
            public void onError(String info) {
                payError(info);
            }

            @Override
            public void onSuccess(Purchase purchase) {
                paySuccess();
            }
        });

    }

    private void loginCheckAndPay() {
        // In silent mode startPay shows no dialog, getOrder stops after the check, and payError
        // stays quiet.
        actionType = ACTION_LOGIN_PAY;
        startPay();
    }

    private void oneStorePay(String orderId, String productId) {
        // payInfo is set by pay, and this is reached only through getOrder, which needs the
        // "order" state that pay sets.
        oneStorePayImpl.buy(context, orderId, productId, payInfo.getProductName(), new OneStorePayListener() {
            @Override
            public void onError(String info) {
                payError(info);
            }

            @Override
            public void onSuccess(List<PurchaseData> purchaseDataList) {
                // A purchase counts as done only after the server check succeeds.
                oneStorePayImpl.purchaseSeverCheck(purchaseDataList, new OneStoreTakenListener() {
                    @Override
                    public void onError(String info) {
                        payError(info);
                    }

                    @Override
                    public void onSuccess() {
                        paySuccess();
                    }
                });
            }
        });
    }

    private void openWeb(String url) {
        dialogDismiss();
        // The token is appended with "&", so the server's url must already carry a query string.
        url += "&token=" + SpUtil.getSdkToken();
        WebActivity.openWebPayView(context, url, payInfo);
    }

    private void startPay() {
        LogUtil.i("start paying...");
        // Offline mode opens the page without an order or a callback result, and skips the dialog
        // and purchase check.
        if (STORE_TYPE == STORE_TYPE_OFFLINE) {
            LogUtil.i("off line pay");
            payOffline();
            return;
        }

        if(!actionType.equals(ACTION_LOGIN_PAY)){   //非静默的流程，都需要显示loading
            dialogShow();
        }

        if (STORE_TYPE == STORE_TYPE_ONESTROE) {
            PAY_TYPE = PayOneStoreImpl.PAY_TYPE;
            LogUtil.i("current type: " + PAY_TYPE);
            // An empty key from preferences triggers getPayKey, which calls checkPayInfo itself
            // once it succeeds.
            payKey = SpUtil.getPayKey();
            if (TextUtils.isEmpty(payKey)) {
                LogUtil.e("pay key is null.");
                getPayKey();
                return;
            } else {
                LogUtil.e("pay key is not null.");
            }
        } else {
            if (googlePayUtils == null) {
                googlePayUtils = new GooglePayUtils(context);
            }
            PAY_TYPE = GooglePayUtils.PAY_TYPE;
            LogUtil.i("current type: " + PAY_TYPE);
        }
        checkPayInfo();
    }

    /**
     * 停止定时任务
     */
    public void cancelTimerTask() {
        if (future != null) {
            LogUtil.i("stop timeTask!");
            // cancel(true) may interrupt a check that is running.
            future.cancel(true);
        }
    }

    public void clearCache() {
        if (googlePayUtils != null) {
            googlePayUtils.disconnect();
        }
        // The next getInstance builds a fresh object for the Activity it is given.
        instance = null;
    }

    /**
     * 停止掉定时任务
     */
    public void destroyTimerTask() {
        cancelTimerTask();
        if (fqTimer != null) {
            // Nulled so startTimerTask builds a new executor after shutdown.
            fqTimer.shutdownNow();
            fqTimer = null;
        }
    }

    /**
     * 普通的支付，需要3步完成。1：查缓存。2：服务器拿单。3：发起支付
     */
    public synchronized void pay(PayInfo info, PayCallback callback) {
        // Shares the object lock with the timer task, so a tick cannot run between these
        // assignments and startPay.
        payCallback = callback;
        payInfo = info;
        actionType = ACTION_GET_ORDER;
        LogUtil.i(info.toString());
        startPay();
    }

    public void payError(String info) {
        LogUtil.e(info);
        // Errors from the silent check are only logged and never reach the callback.
        if (actionType.equals(ACTION_LOGIN_PAY)) {  //如果是登录发起的支付，则不处理
            return;
        }
        // The finish state lets the timer resume its silent checks.
        actionType = ACTION_PAY_FINISH;
        dialogDismiss();
        if (payCallback != null) {
            payCallback.onError(info);
        }
    }

    public void payOffline() {
        String url = SpUtil.getPayOfflineUrl();
        if (TextUtils.isEmpty(url)) {
            LogUtil.i("pay offline url is null...");
            return;
        }
        // The stored url is relative and is joined to BASE_URL.
        url = Api.BASE_URL + url;
        url += "&token=" + SpUtil.getSdkToken();
        WebActivity.openWebFloatView(context, url);
    }

    public void paySuccess() {
        actionType = ACTION_PAY_FINISH;
        dialogDismiss();
        if (payCallback != null) {
            payCallback.onSuccess();
        }
    }

    public void setStoreType(int storeType) {
        STORE_TYPE = storeType;
    }

    /**
     * 定时检查是否有未处理的订单
     */
    public void startTimerTask() {
        if (STORE_TYPE == STORE_TYPE_ONESTROE || STORE_TYPE == STORE_TYPE_GOOGLE) {
            LogUtil.i("open timeTask!");
            if (fqTimer == null) {
                fqTimer = new ScheduledThreadPoolExecutor(1);
            }
            // Cancels the earlier schedule, so repeated calls keep only one task.
            cancelTimerTask();
            // The first run is immediate; each later run waits 180 seconds after the previous run
            // returns, and a run only starts the asynchronous flow.
            future = fqTimer.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    LogUtil.i("timeTask begin!");
                    synchronized (PayImpl.this) {
                        // The "order" and "pay" states mean a user payment is in progress, so the
                        // tick skips.
                        if (actionType.equals(ACTION_LOGIN_PAY) || actionType.equals(ACTION_PAY_FINISH)) {
                            //当前状态:空闲
                            loginCheckAndPay();
                        } else {
                            LogUtil.i("busy type, return!");
                        }
                    }
                }
            }, 0, 180, TimeUnit.SECONDS);   //每180秒检查一次
        }
    }
}
