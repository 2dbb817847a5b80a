package my.alvinex.moyu.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Keeps the battery state: BatteryReceiver listens for ACTION_BATTERY_CHANGED while the activity
 * lives and writes intLevel and intScale.
 */
public abstract class SystemMethod extends OldMethod
{
    int intLevel;
    int intScale;
    private BatteryReceiver batteryReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        batteryReceiver = new BatteryReceiver(this);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
    }

    public abstract int getVoiceVersion();
}
