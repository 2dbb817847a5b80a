// Stand-in for the Adjust SDK: the entry point; the configuration is kept and events are logged (tag "Adjust") and kept in events as "token k=v ...".
package com.adjust.sdk;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Adjust {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i("Adjust", "onCreate appToken=" + config.appToken + " environment=" + config.environment);
    }

    /**
     * Empty here, where the real SDK uses onResume and onPause to track sessions.
     */
    public static void onResume() {
    }

    public static void onPause() {
    }

    /**
     * Only logs and records the event, where the real SDK sends it to Adjust's servers.
     */
    public static void trackEvent(AdjustEvent event) {
        StringBuilder line = new StringBuilder(event.eventToken);
        for (Map.Entry<String, String> parameter : event.callbackParameters.entrySet()) {
            line.append(' ').append(parameter.getKey()).append('=').append(parameter.getValue());
        }
        if (event.currency != null) {
            line.append(" revenue=").append(event.revenue).append(" currency=").append(event.currency);
        }
        if (event.orderId != null) {
            line.append(" orderId=").append(event.orderId);
        }
        Log.i("Adjust", line.toString());
        events.add(line.toString());
    }
}
