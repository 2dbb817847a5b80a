/*
 * Receives battery-change broadcasts, stores the level and scale on the owning SystemMethod where
 * other code can read them, and forwards both to Unity as JSON; broadcasts with any other action
 * are ignored.
 */
package my.alvinex.moyu.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import my.alvinex.moyu.callback.CallbackCode;
import my.alvinex.moyu.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class BatteryReceiver extends BroadcastReceiver
{
    final SystemMethod systemMethod;

    BatteryReceiver(SystemMethod systemMethod)
    {
        this.systemMethod = systemMethod;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action))
        {
            // Missing extras fall back to level 0 and scale 100, so a level of 45 on scale 100 is
            // sent as {"intLevel":45,"intScale":100}. On a JSON error the fields are already
            // updated but nothing is sent.
            this.systemMethod.intLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            this.systemMethod.intScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            JSONObject json = new JSONObject();
            try
            {
                json.put("intLevel", this.systemMethod.intLevel);
                json.put("intScale", this.systemMethod.intScale);
                CallbackCode.send(CallbackCode.batteryCallback, json.toString());
            }
            catch (JSONException e)
            {
                Logger.error("通知电量json数据格式异常", e);
            }


        }
    }
}
