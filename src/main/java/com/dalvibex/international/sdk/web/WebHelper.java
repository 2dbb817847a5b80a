/*
 * Configures a WebView for pages that run script, keep DOM and database storage, and read files.
 * It also turns on cookie acceptance, including third-party cookies from Lollipop on. JsName is
 * the object name that pages use to call into native code.
 */
package com.dalvibex.international.sdk.web;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebHelper {
    /**
     * 页面调用原生方法时使用的js对象名: window.AndroidForJs.H5GameMutually(method, value)
     */
    public static final String JsName = "AndroidForJs";

    private WebHelper() {
    }

    public static void init(Context context, WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        // Together with wide viewport, this lays the page out at its own viewport width, zoomed
        // out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets https pages load http resources; this setting exists only from Lollipop on.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // 与http请求共用cookie (CookieUtil)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop, a CookieSyncManager instance must exist before CookieManager is
            // used.
            CookieSyncManager.createInstance(context);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, third-party cookies are off by default, and this per-WebView switch
            // exists only on those releases.
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
    }
}
