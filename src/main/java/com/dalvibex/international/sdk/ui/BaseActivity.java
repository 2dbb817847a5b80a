/*
 * Base activity that keeps itself in context, looks up layout and view ids by name through
 * ResourceUtil, calls JavaScript functions in the page held by fq_webView, and copies text to the
 * clipboard. A subclass must assign fq_webView before callJsMethod can do anything.
 */
package com.dalvibex.international.sdk.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalvibex.international.sdk.utils.ResourceUtil;

import org.json.JSONObject;

public class BaseActivity extends Activity {
    protected Activity context;
    /**
     * Assigned by subclasses; while it is null, callJsMethod does nothing.
     */
    protected WebView fq_webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    /**
     * Returns 0 when no layout has that name, because getIdentifier returns 0 for an unknown name.
     */
    protected int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(name);
    }

    protected int getResId(String name) {
        return ResourceUtil.getResId(name);
    }

    /**
     * 调用页面的js方法: fn("arg")，参数按js字符串转义
     */
    protected void callJsMethod(final String method, final String data) {
        // Posted to the UI thread because a WebView must be used there. The null check runs when
        // the post executes, not when callJsMethod is called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fq_webView != null) {
                    // Example: method onPay with data a"b loads javascript:onPay("a\"b"). The
                    // quote call escapes the data so it reaches the function as one string
                    // argument.
                    fq_webView.loadUrl(String.format("javascript:%s(%s)", method, JSONObject.quote(data)));
                }
            }
        });
    }

    /**
     * 复制到剪贴板
     */
    protected void copy(String content) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, the copy is skipped without any error.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("content", content));
        }
    }
}
