/*
 * Sends analytics events to Firebase through one shared static instance. onCreate must run first
 * to create that instance and also records an app-open count; onDestroy clears it again. Until
 * onCreate runs, and after onDestroy, eventCount does nothing. paySuccess and registerSuccess
 * build parameter bundles and pass them to eventCount.
 */
package com.dalvibex.international.sdk.othersdk.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvibex.international.sdk.utils.EventCountUtil;
import com.dalvibex.international.sdk.utils.LogUtil;

/**
 * Google Firebase Helper
 * 
 */
public class FirebaseHelper {
    /**
     * Shared by all static methods; it is null before onCreate and after onDestroy.
     */
    private static FirebaseAnalytics firebaseAnalytics;

    public static void eventCount(String event, Bundle bundle) {
        // A null or empty event name is dropped before Firebase is called.
        if (TextUtils.isEmpty(event)) return;

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(event, bundle);
            LogUtil.i("firebase count: " + event);
        }
    }

    public static void onCreate(Context context) {
        // A repeat onCreate keeps the existing instance, but it still records another app open.
        if (firebaseAnalytics == null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        EventCountUtil.openApp("firebase");
    }

    public static void onDestroy() {
        firebaseAnalytics = null;
    }

    /**
     * 支付成功使用
     */
    public static void paySuccess(String value, String currency, String orderId, String type) {
        try {
            Bundle params = new Bundle();
            params.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            params.putString(FirebaseAnalytics.Param.TRANSACTION_ID, orderId);
            // Double.valueOf throws on a null or non-numeric value, for example "abc". The catch
            // below then swallows it, so no purchase event is sent; "4.99" gives VALUE 4.99.
            params.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(value));
            params.putString("type", type);
            eventCount("ecommerce_purchase", params);
            LogUtil.i("FirebaseHelper count: " + Double.valueOf(value) + " " + currency);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    * 注册成功使用
    * */

    public static void registerSuccess(String uid) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        // The uid goes under a custom "uid" key, alongside the standard sign-up event name.
        eventCount(FirebaseAnalytics.Event.SIGN_UP,params);

    }

}
