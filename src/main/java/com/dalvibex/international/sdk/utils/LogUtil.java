/*
 * Writes info and error messages to the platform log under one fixed tag.
 */
package com.dalvibex.international.sdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "fqSdk";

    private LogUtil() {
    }

    public static void i(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
