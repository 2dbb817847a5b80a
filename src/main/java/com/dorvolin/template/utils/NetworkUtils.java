/*
 * Reports connectivity, network type and carrier name, answering false or an empty string instead
 * of throwing. The two network queries share getActiveNetworkInfo, which yields null for a null
 * context or a failed lookup.
 */
package com.dorvolin.template.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null info counts as offline, so a null context gives false.
        return info != null && info.isConnected();
    }

    /**
     * 网络类型，如 WIFI、MOBILE；无网络时为空字符串
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? "" : info.getTypeName();
    }

    /**
     * 运营商名称
     */
    public static String getIsp(Context context) {
        // Any exception, including the one from a null context, yields an empty name.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
