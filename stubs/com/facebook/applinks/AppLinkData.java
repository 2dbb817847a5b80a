// Stand-in for the Facebook SDK: the deferred app link, which is always answered null.
package com.facebook.applinks;

import android.content.Context;

public class AppLinkData {
    private AppLinkData() {
    }

    public static void fetchDeferredAppLinkData(Context context, CompletionHandler completionHandler) {
        completionHandler.onDeferredAppLinkDataFetched(null);
    }

    public interface CompletionHandler {
        void onDeferredAppLinkDataFetched(AppLinkData appLinkData);
    }
}
