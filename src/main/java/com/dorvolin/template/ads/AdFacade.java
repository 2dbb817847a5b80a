package com.dorvolin.template.ads;

import android.app.Activity;
import android.os.Handler;

import com.dorvolin.template.manager.SdkManager2;

public class AdFacade {
    public static void showAd(Activity activity, String adId)
    {
        SdkManager2.getInstance().enterGame(activity,adId,null);
    }

    /**
     * Calls createRole now and roleOnline 300000 ms (five minutes) later. The Handler binds to the
     * calling thread's Looper, so this must run on a thread that has one.
     */
    public static void showAdAndDismissLater(final Activity activity, final String adId, final String placement)
    {
        SdkManager2.getInstance().createRole(activity,adId,placement,null);
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SdkManager2.getInstance().roleOnline(activity,adId,placement,null);
            }
        };
        handler.postDelayed(runnable, 300000);
    }

    public static void showAdWithCode(Activity activity, String adId, String placement, int code)
    {
        SdkManager2.getInstance().levelUp(activity,adId,placement,code,null);
    }
}
