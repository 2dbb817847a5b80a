/*
 * Shows a given layout, then after duration milliseconds posts StartActivityRunnable to open the
 * target activity and finish the splash. Handler() binds to the calling thread's Looper, so
 * startSplash needs a Looper thread.
 */
package my.alvinex.moyu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import my.alvinex.moyu.util.AppUtils2;

public class SplashActivityBase extends Activity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            AppUtils2.adjustFullScreen(this);
        }
    }
    public void startSplash(Context context, int layoutId, Class<?> cls, long duration) {
        setContentView(layoutId);
        new Handler().postDelayed(new StartActivityRunnable(this, context, cls), duration);
    }
}
