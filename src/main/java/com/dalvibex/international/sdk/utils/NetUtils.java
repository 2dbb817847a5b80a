/*
 * Static, non-instantiable queries on the active network through ConnectivityManager, using the
 * app context from AppUtils. They report whether it is connected, a label for its generation or
 * Wi-Fi, and whether it is Wi-Fi. There is also a shortcut to the wireless settings screen. Each
 * call reads the current state afresh, and nothing is cached.
 */
package com.dalvibex.international.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 网络相关类
 *
 */
public class NetUtils {
    private NetUtils() {

    }

    /**
     * 判断网络是否连接
     *
     * @return 布尔值
     */
    public static boolean isConnected() {
        Context context = AppUtils.getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                //判断当前网络是否已连接
                return info.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    /**
     * 返回当前网络类型
     */
    public static String getNetType() {
        try {
            Context context = AppUtils.getContext();
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // The default label "未知" (unknown) is kept for types other than Wi-Fi and mobile, such
            // as ethernet, and for mobile subtypes not listed below.
            String net = "未知";

            if (connectivityManager == null) {
                return net;
            }
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            if (info == null || !info.isConnected()) {
                // If there is no active network, or it is not connected, "未连接网络" is returned
                // before any type check.
                return "未连接网络";
            }

            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                net = "Wi-Fi";
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // 0 is the unknown network type, so without a TelephonyManager no case matches and
                // the label stays unknown.
                int nSubType = 0;
                if (telephonyManager != null) {
                    nSubType = telephonyManager.getNetworkType();
                }

                // Maps the radio technology to a generation, e.g. HSPAP gives "3G" and LTE gives
                // "4G". CDMA-family and other subtypes leave the label unchanged.
                switch (nSubType) {
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        net = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        net = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        net = "5G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        net = "2G";
                        break;
                }
            }
            return net;
        } catch (Exception e) {
            // Any runtime failure, such as a missing network-state permission, ends in the unknown
            // label.
            e.printStackTrace();
        }
        return "未知";

    }

    /**
     * 判断网络是否是Wi-Fi
     */
    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) AppUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only the type of the active network is checked, not whether it is connected.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 打开系统的wifi设置
     */
    public static void openSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Request code 0 is used, so the caller's onActivityResult receives 0 on return.
        activity.startActivityForResult(intent, 0);
    }
}
