/*
 * Sends app-open, login, registration and payment events to four analytics helpers. Most events go
 * through count. It gives one event name to the Facebook, Firebase and AppsFlyer helpers and gives
 * the Adjust helper a token looked up from ConfigUtil's Adjust settings by a per-event key.
 * openApp instead reports only to the helper named by its type argument. Registration and payment
 * call each helper's own method directly with their extra data.
 */
package com.dalvibex.international.sdk.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.dalvibex.international.sdk.config.ConfigUtil;
import com.dalvibex.international.sdk.othersdk.AdjustHelper;
import com.dalvibex.international.sdk.othersdk.appsFly.AppsFlyHelper;
import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;
import com.dalvibex.international.sdk.othersdk.firebase.FirebaseHelper;

/**
 * 统计相关
 */
public class EventCountUtil {

    /**
     * Values that openApp compares against to pick one tracker. Any other string reports nothing.
     */
    public static final String TYPE_APPSFLYER = "appsflyer";
    public static final String TYPE_FACEBOOK = "facebook";
    public static final String TYPE_ADJUST = "adjust";
    public static final String TYPE_FIREBASE = "firebase";

    /**
     * 打开游戏客户端
     */
    public static void openApp(String type) {
        LogUtil.i("********* count *********");
        // type must not be null, since equals is called on it.
        if (type.equals(TYPE_ADJUST)) {
            AdjustHelper.countEvent(ConfigUtil.instance().getAdjustString("adJustOpenApp"));
        } else if (type.equals(TYPE_FACEBOOK)) {
            FacebookSdk.eventCount("open_app", null);
        } else if (type.equals(TYPE_APPSFLYER)) {
            AppsFlyHelper.eventCount("open_app", null);
        } else if (type.equals(TYPE_FIREBASE)) {
            FirebaseHelper.eventCount("open_app", null);
        }
    }

    /**
     * 选择登录页面打开
     */
    public static void openLoginPage() {
        LogUtil.i("********* count choose login page open *********");
        count("choose_login_page", ConfigUtil.instance().getAdjustString("adJustLoginChoose"), null);
    }

    /**
     * 快速登录点击量
     */
    public static void fastLoginClick() {
        count("quick_login", ConfigUtil.instance().getAdjustString("adJustFastLoginClick"), null);
    }

    /**
     * 快速登录成功
     */
    public static void fastLoginSuccess() {
        count("quick_login_succeeded", ConfigUtil.instance().getAdjustString("adJustFastLoginSuccess"), null);
    }

    /**
     * 账号登录点击量
     */
    public static void accountLoginClick() {
        count("account_login", ConfigUtil.instance().getAdjustString("adJustAccountLoginClick"), null);
    }

    /**
     * 账号登录登录成功
     */
    public static void accountLoginSuccess() {
        count("account_login_succeeded", ConfigUtil.instance().getAdjustString("adJustAccountLoginSuccess"), null);
    }

    /**
     * fb登录点击量
     */
    public static void fBLoginClick() {
        count("fb_login", ConfigUtil.instance().getAdjustString("adJustFBLoginClick"), null);
    }

    /**
     * fb登录登录成功
     */
    public static void fBLoginSuccess() {
        count("fb_login_succeeded", ConfigUtil.instance().getAdjustString("adJustFBLoginSuccess"), null);
    }

    /**
     * google登录登录成功
     */
    public static void googleLoginSuccess() {
        count("google_login_succeeded", ConfigUtil.instance().getAdjustString("adJustGoogleLoginSuccess"), null);
    }

    /**
     * 注册成功
     */
    public static void registerSuccess(String uid) {
        // The user id goes straight to each helper rather than through count, so no Adjust token
        // is looked up here.
        AdjustHelper.registerSuccess(uid);
        FacebookSdk.registerSuccess(uid);
        AppsFlyHelper.registerSuccess(uid);
        FirebaseHelper.registerSuccess(uid);
    }

    /**
     * 用户付款成功
     */
    public static void paySuccess(String amount, String currency, String orderId, String type) {
        // The amount is cut down to digits and dots first, e.g. "USD 4.99" becomes "4.99". A
        // result made only of zeros and dots, such as "0.00", "0" or the empty string left from
        // "abc", stops all reporting.
        String price = getPrice(amount);
        if (price.matches("[0.]*")) {
            LogUtil.e("后台返回金额为0，不统计");
            return;
        }
        // Argument order differs by helper. Facebook takes price, orderId, currency, type.
        // AppsFlyer and Firebase take price, currency, orderId, type. Adjust gets no type.
        FacebookSdk.paySuccess(price, orderId, currency, type);
        AdjustHelper.paySuccess(price, orderId, currency);
        AppsFlyHelper.paySuccess(price, currency, orderId, type);
        FirebaseHelper.paySuccess(price, currency, orderId, type);
    }

    /**
     * 事件统计
     */
    public static void count(String eventName, String eventToken, Bundle params) {
        // params may be null. It goes unchanged to Facebook and Firebase, and bundleToMap turns it
        // into a null map for AppsFlyer.
        AdjustHelper.countEvent(eventToken);
        FacebookSdk.eventCount(eventName, params);
        FirebaseHelper.eventCount(eventName, params);
        AppsFlyHelper.eventCount(eventName, JsonUtils.bundleToMap(params));
    }

    /**
     * 去除字符串中除数字和小数点以外的字符
     */
    private static String getPrice(String price) {

        // Null or empty input yields "0", which paySuccess treats as a zero amount.
        if (TextUtils.isEmpty(price)) {
            return "0";
        }

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < price.length(); i++) {
            char c = price.charAt(i);
            // Only ASCII digits and dots survive, with no locale handling, so "¥6" becomes "6".
            if ((c >= '0' && c <= '9') || c == '.') {
                stringBuilder.append(c);
            }
        }

        return stringBuilder.toString();
    }

}
