/*
 * Static device and app readers that take a Context on each call: Build fields, a root check, the
 * Android ID, package details, screen size and telephony identifiers. The package-version methods
 * return an empty string when the lookup fails. The telephony reads return an empty string for a
 * null value or for any exception, such as a missing permission.
 */
package com.dorvolin.template.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

public class DeviceUtils2 {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCpuInfo() {
        return Build.CPU_ABI;
    }

    /**
     * 是否root："1" 是，"0" 否
     */
    public static String getRootStatus() {
        // Reports root only if one of these four su paths exists, so a device rooted another way
        // reads as 0.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return "1";
            }
        }
        return "0";
    }

    public static String getDeviceId(Context context) {
        // Unlike DeviceUtils.getAndroidId, this returns a null value unchanged.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return PermissionUtil.getAppName(context);
    }

    public static String getAppVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static String getVersionNo(Context context) {
        PackageInfo info = getPackageInfo(context);
        // versionCode is returned as text: 42 gives "42", and a failed lookup gives "".
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getScreenSize(Context context) {
        // Width first, then height, joined by x, for example 1080x1920, as ScreenUtils2 reports
        // them.
        return ScreenUtils2.getScreenWidth(context) + "x" + ScreenUtils2.getScreenHeight(context);
    }

    /**
     * 无权限或无法获取时返回空字符串
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A null manager or a denied permission throws here, and the catch returns an empty
            // string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same null and exception handling as getImei, applied to the subscriber id.
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 fetches only the base package fields, which is enough for versionName and
            // versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
