/*
 * Static entry points that forward game events (entering a game, creating a role, levelling up) to
 * the SdkManager2 singleton, always passing a null callback.
 */
package com.dorvolin.template.ads;

import android.app.Activity;
import android.os.Handler;

import com.dorvolin.template.manager.SdkManager2;

public class AdFacade {
    public static void reportEnterGame(Activity activity, String serverId)
    {
        SdkManager2.getInstance().enterGame(activity,serverId,null);
    }

    public static void reportCreateRole(final Activity activity, final String serverId, final String roleId)
    {
        SdkManager2.getInstance().createRole(activity,serverId,roleId,null);
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; the roleOnline report follows createRole after 300000
        // ms, which is five minutes.
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SdkManager2.getInstance().roleOnline(activity,serverId,roleId,null);
            }
        };
        handler.postDelayed(runnable, 300000);
    }

    public static void reportLevelUp(Activity activity, String serverId, String roleId, int level)
    {
        SdkManager2.getInstance().levelUp(activity,serverId,roleId,level,null);
    }
}
