/*
 * Keeps one Toast, created lazily with the application context and reused by both show methods. A
 * new message replaces the text and duration of that same toast instead of queuing a second one.
 */
package com.dalvibex.international.sdk.utils;

import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;

    private ToastUtil() {
    }

    public static void showLong(String msg) {
        if (toast == null) {
            toast = Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_LONG);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    public static void showShort(String msg) {
        if (toast == null) {
            toast = Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
