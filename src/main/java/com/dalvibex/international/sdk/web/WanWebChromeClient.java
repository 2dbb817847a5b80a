/*
 * WebChromeClient that adds the openFileChooser overloads older WebViews call for file inputs. All
 * three end in the two-argument form, which answers at once with no file, so no picker is shown.
 */
package com.dalvibex.international.sdk.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * openFileChooser: 系统低于5.0时WebView选择文件的回调，5.0及以上走onShowFileChooser
 */
public class WanWebChromeClient extends WebChromeClient {

    // Android 3.0+
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        // Replying null right away ends the page's file request with no file, so the WebView is
        // not left waiting on this callback.
        valueCallback.onReceiveValue(null);
    }

    // Android < 3.0
    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        // The empty accept type is harmless because the two-argument form ignores it.
        openFileChooser(valueCallback, "");
    }

    // Android 4.1+
    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        // The capture value is dropped and only the accept type is passed on.
        openFileChooser(valueCallback, acceptType);
    }
}
