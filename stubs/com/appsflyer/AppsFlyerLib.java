// Stand-in for the AppsFlyer SDK: the entry point; the configuration is kept and events are logged (tag "AppsFlyer") and kept in events as "name k=v ...".
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private String uninstallSenderId;
    private AppsFlyerConversionListener conversionListener;
    private String imei;
    private String androidId;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void enableUninstallTracking(String senderId) {
        uninstallSenderId = senderId;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        this.devKey = devKey;
        this.conversionListener = conversionListener;
        return this;
    }

    public void setImeiData(String imei) {
        this.imei = imei;
    }

    public void setAndroidIdData(String androidId) {
        this.androidId = androidId;
    }

    /**
     * Only logs, where the real SDK reports the launch to AppsFlyer's servers and later calls the
     * conversion listener, which is never called here.
     */
    public void startTracking(Application application) {
        Log.i("AppsFlyer", "startTracking devKey=" + devKey);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        StringBuilder line = new StringBuilder(eventName);
        if (eventValues != null) {
            for (Map.Entry<String, Object> value : new TreeMap<>(eventValues).entrySet()) {
                line.append(' ').append(value.getKey()).append('=').append(value.getValue());
            }
        }
        Log.i("AppsFlyer", line.toString());
        events.add(line.toString());
    }
}
