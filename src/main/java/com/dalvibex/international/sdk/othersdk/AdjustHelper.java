/*
 * Wires the Adjust attribution SDK into the app and forwards tracked events to it. initApplication
 * builds an AdjustConfig from ConfigUtil values, starts the SDK and registers lifecycle callbacks
 * that report resume and pause. It does this only after SdkManager.init has enabled Adjust. The
 * static isInit flag it sets gates every later tracking method, so events sent before a successful
 * init are dropped silently, as are events when Adjust is disabled or has no app token. Payment
 * and registration events use event tokens read from ConfigUtil, not passed in by the caller.
 */
package com.dalvibex.international.sdk.othersdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.Set;

/**
 * @describe adjust统计帮助类
 */

public class AdjustHelper {
    /**
     * Set only as the last step of initApplication, after Adjust.onCreate. It stays false if
     * either early return fires, which turns every counting method into a no-op.
     */
    private static boolean isInit = false;

    /**
     * Returns without touching the SDK when SdkManager has not enabled Adjust or the configured
     * app token is empty. The config key adjustDebug selects sandbox with verbose logging;
     * otherwise it selects production with suppressed logging.
     */
    public static void initApplication(Application application) {
        // 判断是否需要初始化adjust
        if (!SdkManager.isAdjustUseable()) {
            return;
        }
        LogUtil.i("adjust is using!!!");
        String adjustAppToken = ConfigUtil.instance().getAdjustAppToken();
        if (TextUtils.isEmpty(adjustAppToken)) {
            LogUtil.e("adjust init failed, appToken is null!!!");
            return;
        }
        boolean debug = ConfigUtil.instance().getAdjustBoolean("adjustDebug");

        String adjustEnvironment;
        if (debug) {
            adjustEnvironment = AdjustConfig.ENVIRONMENT_SANDBOX;
        } else {
            adjustEnvironment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        }
        LogUtil.e("adjust environment: " + adjustEnvironment);
        AdjustConfig adjustConfig = new AdjustConfig(application, adjustAppToken, adjustEnvironment, true);
        adjustConfig.setSendInBackground(true);
        if (debug) {
            adjustConfig.setLogLevel(LogLevel.VERBOSE);
            LogUtil.e("setSendInBackground: true");
            LogUtil.e("adjust LogLevel: VERBOSE");
        } else {
            adjustConfig.setLogLevel(LogLevel.SUPRESS);
            LogUtil.e("adjust LogLevel: SUPRESS");
        }

        // Each attribution change reports an app-open with source "adjust" to EventCountUtil.
        adjustConfig.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                EventCountUtil.openApp("adjust");
            }
        });

        // The sign key is expected as five comma-separated integers, optionally wrapped in ASCII
        // or full-width parentheses and containing spaces, and those characters are stripped
        // before splitting. Example: "(1, 22, 333, 4444, 55555)" becomes "1,22,333,4444,55555" and
        // yields five longs for setAppSecret.
        String adjustSdkSignKey = ConfigUtil.instance().getAdjustSdkSignKey();
        if (!TextUtils.isEmpty(adjustSdkSignKey)) {
            LogUtil.i("signkey exit!");
            try {
                adjustSdkSignKey = adjustSdkSignKey.replace("(", "");
                adjustSdkSignKey = adjustSdkSignKey.replace(")", "");
                adjustSdkSignKey = adjustSdkSignKey.replace("（", "");
                adjustSdkSignKey = adjustSdkSignKey.replace("）", "");
                adjustSdkSignKey = adjustSdkSignKey.replace(" ", "");
                String[] signKey = adjustSdkSignKey.split(",");
                LogUtil.i("signkey data length : " + signKey.length);
                // Any other part count skips signing without an error. A non-numeric part throws
                // NumberFormatException, which is caught and logged, and initialization then
                // continues without a secret.
                if (signKey.length == 5) {
                    long secretId = Long.valueOf(signKey[0]);
                    long info1 = Long.valueOf(signKey[1]);
                    long info2 = Long.valueOf(signKey[2]);
                    long info3 = Long.valueOf(signKey[3]);
                    long info4 = Long.valueOf(signKey[4]);

                    adjustConfig.setAppSecret(secretId, info1, info2, info3, info4);
                    LogUtil.i("adjust sdk sign ok!!");
                }
            } catch (Exception e) {
                LogUtil.i("adjust sdk sign error: " + e.getMessage());
            }
        }

        // The SDK is started before the lifecycle callbacks are registered, so every resume or
        // pause report reaches an SDK that onCreate has already configured.
        Adjust.onCreate(adjustConfig);
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
        isInit = true;
    }

    /**
     * Forwards only activity resume and pause to Adjust for session tracking; the other lifecycle
     * events are ignored.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Sends a bare event for the given token, with no parameters or revenue.
     */
    public static void countEvent(String token) {
        if (!TextUtils.isEmpty(token) && isInit) {
            LogUtil.i("adjust count token: " + token);
            Adjust.trackEvent(new AdjustEvent(token));
        }
    }

    /**
     * Each Bundle entry becomes a callback parameter whose value is String.valueOf of the stored
     * object. For example, an int 5 is sent as "5" and a null value as "null".
     */
    public static void countEventWithParams(String adjustToken, Bundle params) {
        if (!TextUtils.isEmpty(adjustToken) && isInit) {
            LogUtil.i("adjust count token: " + adjustToken);
            AdjustEvent adjustEvent = new AdjustEvent(adjustToken);
            if (params != null && params.size() >= 0) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    adjustEvent.addCallbackParameter(key, String.valueOf(params.get(key)));
                }
            }
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * 支付成功的统计
     *
     * @param price
     * @param orderId
     * @param currency
     */
    public static void paySuccess(String price, String orderId, String currency) {
        // The whole body sits in a try block, so a malformed price or an invalid currency only
        // logs an error instead of throwing to the caller.
        try {
            if (!isInit) {
                return;
            }
            String payKey = ConfigUtil.instance().getAdjustPayKey();
            if (TextUtils.isEmpty(payKey)) {
                LogUtil.e("adjust payKey is null!!!");
                return;
            }

            LogUtil.i("AdjustEvent count: " + Float.valueOf(getPrice(price)) + " " + currency);
            AdjustEvent adjustEvent = new AdjustEvent(payKey);
            // getPrice runs twice, once for the log and once here. A price with no digits gives an
            // empty string, Double.valueOf throws, and the catch logs it and drops the event.
            adjustEvent.setRevenue(Double.valueOf(getPrice(price)), currency);
            adjustEvent.setOrderId(orderId);
            Adjust.trackEvent(adjustEvent);
        } catch (Exception e) {
            LogUtil.e("adjust pay count error: " + e.getMessage());
        }
    }

    /**
     * 注册成功的统计
     *
     * @param uid
     */
    public static void registerSuccess(String uid) {
        // The uid goes in as the callback parameter "uid". Nothing is sent if init failed or no
        // register token is configured.
        if (!isInit) {
            return;
        }
        String registerKey = ConfigUtil.instance().getAdjustRegisterKey();
        if (TextUtils.isEmpty(registerKey)) {
            LogUtil.e("adjust register Key is null!!!");
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(registerKey);
        adjustEvent.addCallbackParameter("uid", uid);
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Keeps only digits and dots, in their original order, so "US$ 1,299.00" becomes "1299.00".
     * Null or empty input returns "0", while input with neither digits nor dots returns an empty
     * string.
     */
    private static String getPrice(String payMoney) {
        if (TextUtils.isEmpty(payMoney)) {
            return "0";
        }
        StringBuilder cleanPrice = new StringBuilder();
        char[] payMoneyChars = payMoney.toCharArray();
        char temp;
        for (int i = 0; i < payMoneyChars.length; i++) {
            temp = payMoneyChars[i];
            if ((temp >= '0' && temp <= '9') || temp == '.') {
                cleanPrice.append(temp);
            }
        }
        return cleanPrice.toString();
    }
}
