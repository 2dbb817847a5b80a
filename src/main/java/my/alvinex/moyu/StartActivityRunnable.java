/*
 * Delayed step of the splash that starts targetActivity from context and then finishes context.
 * context must be an Activity, or the cast in run throws ClassCastException.
 */
package my.alvinex.moyu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

class StartActivityRunnable implements Runnable {
    final SplashActivityBase splashActivity;
    final Context context;
    final Class targetActivity;

    StartActivityRunnable(SplashActivityBase splashActivityBase, Context context, Class<?> cls) {
        splashActivity = splashActivityBase;
        this.context = context;
        this.targetActivity = cls;
    }

    public void run() {
        Intent intent = new Intent(context, targetActivity);
        context.startActivity(intent);
        ((Activity) context).finish();
    }
}
