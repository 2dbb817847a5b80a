// Stand-in for the Naver Cafe (Glink) SDK: the configuration is kept and each call is logged (tag "Glink") and kept in events.
package com.naver.glink.android.sdk;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Glink {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private static String clientId;
    private static String clientSecret;
    private static int cafeId;

    public static void init(Context context, String clientId, String clientSecret, int cafeId) {
        Glink.clientId = clientId;
        Glink.clientSecret = clientSecret;
        Glink.cafeId = cafeId;
        record("init cafeId=" + cafeId + " clientId=" + clientId);
    }

    public static void showWidgetWhenUnloadSdk(Context context, boolean show) {
        record("showWidgetWhenUnloadSdk " + show);
    }

    public static void startHome(Context context) {
        record("startHome cafeId=" + cafeId);
    }

    private static void record(String event) {
        Log.i("Glink", event);
        events.add(event);
    }
}
