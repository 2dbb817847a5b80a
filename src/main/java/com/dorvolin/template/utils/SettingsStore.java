/*
 * Reads and writes string values in one SharedPrefsHelper store named by NAME, so the keys of
 * every caller share one namespace.
 */
package com.dorvolin.template.utils;

import android.content.Context;

/**
 * 设置存储
 */
public class SettingsStore {
    private static final String NAME = "sswl_settings";

    public static void saveValue(Context context, String key, String value) {
        SharedPrefsHelper.putString(context, NAME, key, value);
    }

    public static String readValue(Context context, String key) {
        return SharedPrefsHelper.getString(context, NAME, key);
    }
}
