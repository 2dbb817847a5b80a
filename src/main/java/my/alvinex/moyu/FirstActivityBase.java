/*
 * Base launch activity that cancels the UpdateManager task when it is destroyed and reapplies
 * full-screen mode each time the window regains focus.
 */
package my.alvinex.moyu;

import android.app.Activity;

import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.update.UpdateManager;

public class FirstActivityBase extends Activity {
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        UpdateManager.getInstance().cancelTask();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            AppUtils2.adjustFullScreen(this);
        }
    }
}
