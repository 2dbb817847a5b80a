/*
 * Starts the AppsFlyer SDK when SdkManager enables it and reports registration and purchase events
 * to it. init reads the dev key and sender id from ConfigUtil, passes device identifiers and
 * starts tracking. The static isInit flag it sets gates eventCount, and both registerSuccess and
 * paySuccess go through eventCount, so events sent before a successful init are dropped.
 */
package com.dalvibex.international.sdk.othersdk.appsFly;

import android.app.Application;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.impl.LoginImpl;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.DeviceUtils;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe appsFly统计帮助类
 */

public class AppsFlyHelper {
    /**
     * Set as soon as a non-empty dev key is found, before the SDK itself is initialized, so it
     * marks that configuration was found rather than that tracking has started.
     */
    private static boolean isInit = false;

    /**
     * Returns early when AppsFlyer is disabled or the dev key is empty. Uninstall tracking is
     * enabled with the sender id before init, and startTracking runs after the IMEI and Android id
     * are set. An app-open with source "appsflyer" is counted last.
     */
    public static void init(Application application) {
        // 判断是否需要初始化af
        if (!SdkManager.isAppsFlyUseable()) {
            return;
        }
        LogUtil.e("af is using!!");
        String devKey = ConfigUtil.instance().getAfString("aFDevKey");
        if (TextUtils.isEmpty(devKey)) {
            LogUtil.e("af init failed, DevKey is null!!!");
            return;
        }
        isInit = true;
        String senderId = ConfigUtil.instance().getAfString("aFFireBaseSenderId");
        AppsFlyerLib.getInstance().enableUninstallTracking(senderId);
        // All four conversion callbacks are empty, so attribution data is received but not used.
        AppsFlyerConversionListener afConversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {

            }
        };
        AppsFlyerLib.getInstance().init(devKey, afConversionListener, application);
        AppsFlyerLib.getInstance().setImeiData(DeviceUtils.getIMei());
        AppsFlyerLib.getInstance().setAndroidIdData(DeviceUtils.getAndroidId());
        AppsFlyerLib.getInstance().startTracking(application);
        EventCountUtil.openApp("appsflyer");
    }

    /**
     * @param eventName
     * @param eventValues
     * @describe 统计函数,只有初始化完成才会调用
     */
    public static void eventCount(String eventName, Map<String, Object> eventValues) {
        if (!TextUtils.isEmpty(eventName) && isInit) {
            LogUtil.i("appsFly count event: " + eventName);
            AppsFlyerLib.getInstance().trackEvent(AppUtils.getContext(), eventName, eventValues);
        }
    }

    /**
     * 注册成功的统计
     *
     * @param uid
     */
    public static void registerSuccess(String uid) {
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.CUSTOMER_USER_ID, uid);
        eventCount(AFInAppEventType.COMPLETE_REGISTRATION, eventValues);
    }

    /**
     * 支付成功的统计
     *
     * @param payMoney
     * @param currency
     * @param orderId
     * @param type
     */
    public static void paySuccess(String payMoney, String currency, String orderId, String type) {
        // Revenue is sent as the cleaned price string, not a number; for example, "$4.99" becomes
        // "4.99". The uid comes from the current LoginImpl session at call time.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put(AFInAppEventParameterName.REVENUE, getPrice(payMoney));
        eventValues.put(AFInAppEventParameterName.CURRENCY, currency);
        eventValues.put("order_id", orderId);
        eventValues.put("uid", LoginImpl.getInstance().getUid());
        eventValues.put("type", type);
        eventCount(AFInAppEventType.PURCHASE, eventValues);
    }

    /**
     * Keeps digits and dots in order and returns "0" for null or empty input; input with neither
     * yields an empty string.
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
