// Stand-in for the Facebook SDK: the app events logger; events are logged (tag "AppEventsLogger") and kept in events as "name k=v ...".
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName, null);
    }

    public void logEvent(String eventName, Bundle parameters) {
        record(eventName, parameters);
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        record(eventName + " valueToSum=" + valueToSum, parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency, Bundle parameters) {
        record("purchase amount=" + purchaseAmount + " currency=" + currency.getCurrencyCode(), parameters);
    }

    /**
     * Only logs and records the event, where the real logger batches events and sends them to
     * Facebook's servers.
     */
    private static void record(String event, Bundle parameters) {
        StringBuilder line = new StringBuilder(event);
        if (parameters != null) {
            for (String key : new TreeSet<>(parameters.keySet())) {
                line.append(' ').append(key).append('=').append(parameters.get(key));
            }
        }
        Log.i("AppEventsLogger", line.toString());
        events.add(line.toString());
    }
}
