/*
 * Process-wide holder of one Context, set by init, that other helpers read for resources, files,
 * the app name and the app version. Every getter except getLanguage and getCountry dereferences
 * the stored context, so init must run before any of them.
 */
package com.dalvibex.international.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Locale;

public class AppUtils {
    /**
     * The lint warning is suppressed because init prefers the application context, which does not
     * hold on to an activity.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private AppUtils() {
    }

    /**
     * 在Application中调用
     */
    public static void init(Context ctx) {
        Context app = ctx.getApplicationContext();
        // Falls back to ctx itself when getApplicationContext returns null.
        context = app != null ? app : ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppName() {
        PackageManager pm = context.getPackageManager();
        return context.getApplicationInfo().loadLabel(pm).toString();
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        // Returns 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        // Returns an empty string when the package lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    private static PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks for no extra sections, because only base fields such as versionCode and
            // versionName are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
