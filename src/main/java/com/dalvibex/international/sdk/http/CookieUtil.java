/*
 * Stores and reads cookies through the platform WebView CookieManager, so HTTP requests and
 * WebViews share one cookie store. WanRequest reads cookies with getCookie before sending and
 * saves each response's Set-Cookie headers with setCookie afterwards. Before Lollipop,
 * CookieSyncManager.createInstance must run before CookieManager.getInstance, so every access goes
 * through that version check.
 */
package com.dalvibex.international.sdk.http;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Cookie存取实用工具类
 */
public class CookieUtil {
    /**
     * 清除Cookie
     */
    public static void cleanCookie(Context context) {
        // Removes every cookie in the shared store for all URLs, not only the cookies this SDK
        // set.
        getCookieManager(context).removeAllCookie();
    }

    /**
     * 根据URL获取Cookie
     *
     * @param context 上下文
     * @param url     请求地址
     */
    public static String getCookie(Context context, String url) {
        // Same version check as getCookieManager; the result may be null when the store holds no
        // cookie for the url.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        CookieManager manager = CookieManager.getInstance();
        return manager.getCookie(url);
    }

    private static CookieManager getCookieManager(Context context){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
        return CookieManager.getInstance();
    }

    /**
     * 保存响应中的Cookie
     *
     * @param context    上下文
     * @param connection 请求连接
     */
    public static boolean setCookie(@NonNull Context context, @NonNull HttpURLConnection connection) {
        // The header lookup uses the exact key "Set-Cookie"; a null or empty list returns false
        // without touching the store.
        List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
        if (cookies!=null && cookies.size() > 0) {
            StringBuilder sbCookies = new StringBuilder();
            // The joined string only feeds the log line below; the store receives each header
            // separately in the second loop.
            for (String cookie : cookies) {
                if (sbCookies.length() == 0) {
                    sbCookies = new StringBuilder(cookie);
                }else{
                    sbCookies.append(";");
                    sbCookies.append(cookie);
                }
            }
            Log.i("Cookie", sbCookies.toString());

            if (sbCookies.length()>0){
                CookieManager manager = getCookieManager(context);
                String url = connection.getURL().toString();
                for (String cookie : cookies) {
                    manager.setCookie(url, cookie);
                }
                // True means the store holds some cookie for this URL after the writes, which may
                // include cookies stored earlier.
                String cacheCookie = manager.getCookie(url);
                return !TextUtils.isEmpty(cacheCookie);
            }
        }
        return false;
    }

    /**
     * 同步Cookie
     *
     * @param context 上下文
     * @param url     请求地址
     * @param cookie  cookie
     */
    public static boolean syncCookie(Context context, String url, String cookie) {
        CookieManager manager = getCookieManager(context);
        manager.setCookie(url, cookie);
        // Returns true when any cookie is stored for url afterwards, not necessarily the one just
        // set.
        String cacheCookie = manager.getCookie(url);
        return !TextUtils.isEmpty(cacheCookie);
    }

}
