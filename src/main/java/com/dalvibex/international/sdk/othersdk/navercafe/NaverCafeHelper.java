/*
 * Static wrapper around the Glink community SDK. init checks the SdkManager switch and its
 * arguments, then sets a shared isInit flag and initialises Glink; setFloatViewVisible and
 * startHome do nothing until that flag is set.
 */
package com.dalvibex.international.sdk.othersdk.navercafe;

import android.content.Context;
import android.text.TextUtils;

import com.naver.glink.android.sdk.Glink;
import com.dalvibex.international.sdk.othersdk.SdkManager;
import com.dalvibex.international.sdk.utils.LogUtil;

public class NaverCafeHelper {
    /**
     * Set only once every check in init has passed, and never cleared, so one successful init
     * enables the other two methods for as long as the class stays loaded.
     */
    private static boolean isInit = false;

    public static void init(Context context, int cafeId, String clientId, String clientSecret) {
        if (!SdkManager.isNaverCafeUseable()) {
            return;
        }
        if (context == null) {
            LogUtil.e("naver sdk init error: context is empty!");
            return;
        }
        if (TextUtils.isEmpty(clientId)) {
            LogUtil.e("naver sdk init error: clientId is empty!");
            return;
        }
        if (TextUtils.isEmpty(clientSecret)) {
            LogUtil.e("naver sdk init error: clientSecret is empty!");
            return;
        }

        LogUtil.i("naver sdk init!!");
        isInit = true;

        Glink.init(context,
                clientId,
                clientSecret,
                cafeId);
    }

    public static void setFloatViewVisible(Context context, boolean visible) {
        if(!isInit){
            return;
        }
        Glink.showWidgetWhenUnloadSdk(context, visible);
    }

    public static void startHome(Context context) {
        if (!isInit) {
            return;
        }

        Glink.startHome(context);
    }
}
