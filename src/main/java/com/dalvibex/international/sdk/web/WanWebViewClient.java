/*
 * Handles WebView events in two ways. Any SSL error opens a dialog whose two buttons both cancel
 * the load, so a page with a certificate error never loads. Links that are not http or https are
 * handed to other apps as intents.
 */
package com.dalvibex.international.sdk.web;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WanWebViewClient extends WebViewClient {
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        // Tell the user of the certificate error; the page is not loaded either way
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage("The certificate authority is not trusted");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Only "http:" and "https:" URLs return false and stay in the WebView. Anything else, such
        // as "mailto:x" or an "intent:" URI, is parsed with Intent.parseUri. Adding BROWSABLE and
        // clearing the component and selector limits the launch to activities that accept
        // browsable links. Parse or launch failures are swallowed, and true is still returned, so
        // the WebView never loads that URL.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                view.getContext().startActivity(intent);
            } catch (Exception e) {
                e.getMessage();
            }
            return true;
        } else {
            return false;
        }
    }
}
