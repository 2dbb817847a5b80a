/*
 * Activity started by openFacebookShareView that passes the message and URL to FacebookSdk.share
 * and forwards its activity results to FacebookSdk. The WebView travels in a static field rather
 * than in the intent, so it is set before the activity starts and cleared in onDestroy.
 */
package com.dalvibex.international.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.dalvibex.international.sdk.othersdk.facebook.FacebookSdk;

/**
 * 透明页面，承载facebook分享并把结果转给发起分享的WebView
 */
public class FacebookShareActivity extends Activity {
    private static final String TAG_MSG = "SHARE_MSG";
    private static final String TAG_URL = "SHARE_URL";

    /**
     * Static because a WebView cannot be put into an Intent extra, so only one share target is
     * held at a time.
     */
    private static WebView shareWebView;

    public static void openFacebookShareView(Activity activity, WebView webView, String msg, String url) {
        shareWebView = webView;
        Intent intent = new Intent(activity, FacebookShareActivity.class);
        intent.putExtra(TAG_MSG, msg);
        intent.putExtra(TAG_URL, url);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String msg = getIntent().getStringExtra(TAG_MSG);
        String url = getIntent().getStringExtra(TAG_URL);

        // The listener is registered before share is called, so it already exists when the share
        // begins.
        FacebookSdk.registerShareListener(this, shareWebView);
        FacebookSdk.share(this, msg, url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded without filtering, so FacebookSdk sees all request codes.
        FacebookSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference keeps this screen's WebView from being held after the
        // activity is gone.
        shareWebView = null;
    }
}
