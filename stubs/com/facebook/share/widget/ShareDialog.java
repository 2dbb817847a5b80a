// Stand-in for the Facebook SDK: the share dialog; it starts the share screen (ACTION_SHARE, REQUEST_CODE, extras EXTRA_LINK, EXTRA_QUOTE, EXTRA_HASHTAG) and answers from the result: EXTRA_ERROR an error, RESULT_OK success, otherwise a cancel.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final int REQUEST_CODE = 0xFB02;
    public static final String ACTION_SHARE = "com.facebook.share.SHARE";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_QUOTE = "quote";
    public static final String EXTRA_HASHTAG = "hashtag";
    public static final String EXTRA_ERROR = "error";

    public ShareDialog(Activity activity) {
    }

    /**
     * Returns true for any content type, whereas the SDK checks whether a dialog can show it.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return true;
    }

    public static void show(Activity activity, ShareContent content) {
        // Other content types throw ClassCastException here, unlike the SDK, which accepts any
        // ShareContent.
        ShareLinkContent link = (ShareLinkContent) content;
        activity.startActivityForResult(new Intent(ACTION_SHARE)
                .putExtra(EXTRA_LINK, String.valueOf(link.getContentUrl()))
                .putExtra(EXTRA_QUOTE, link.getQuote())
                .putExtra(EXTRA_HASHTAG, link.getShareHashtag() == null ? null : link.getShareHashtag().getHashtag()),
                REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }
}
