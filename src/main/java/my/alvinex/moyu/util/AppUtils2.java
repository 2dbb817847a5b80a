package my.alvinex.moyu.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.update.UpdateManager;

public class AppUtils2
{
    private static final String INSTALL_PREFS = "moyu_install";
    private static final String KEY_INSTALL_TIME = "lastUpdateTime";

    public static String getPackageName(Context context)
    {
        return context.getPackageName();
    }

    public static void adjustFullScreen(Activity activity)
    {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Sets what the update flow reads about this install: the installed version, and whether this
     * is the first start (isFirstStart) or the first after an overwrite install
     * (isOverwriteInstall).
     */
    public static void init(Context context)
    {
        GameConfig.appVersion = getAppVersion(context);
        long updateTime = 0;
        try
        {
            updateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.error("获取安装时间失败", e);
        }
        SharedPreferences prefs = context.getSharedPreferences(INSTALL_PREFS, Context.MODE_PRIVATE);
        long lastTime = prefs.getLong(KEY_INSTALL_TIME, -1);
        GameConfig.isFirstStart = lastTime == -1;
        GameConfig.isOverwriteInstall = lastTime != -1 && lastTime != updateTime;
        prefs.edit().putLong(KEY_INSTALL_TIME, updateTime).apply();
    }

    /**
     * With isAutoDetectUrl the url gets a time stamp so that no cache answers with an old version.
     */
    public static String resolveUrl(String url, boolean isAutoDetectUrl)
    {
        if (!isAutoDetectUrl)
        {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "t=" + System.currentTimeMillis();
    }

    public static void onLoaded()
    {
        Logger.info("更新界面加载完成");
    }

    /**
     * Compares dotted versions part by part as numbers: -1 when v1 is older, 1 when newer, else 0.
     * A missing version counts as 0.
     */
    public static int compareVersion(String v1, String v2)
    {
        String[] parts1 = v1 == null ? new String[0] : v1.split("\\.");
        String[] parts2 = v2 == null ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++)
        {
            long part1 = i < parts1.length ? versionPart(parts1[i]) : 0;
            long part2 = i < parts2.length ? versionPart(parts2[i]) : 0;
            if (part1 != part2)
            {
                return part1 < part2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String part)
    {
        long value = 0;
        for (int i = 0; i < part.length() && Character.isDigit(part.charAt(i)); i++)
        {
            value = value * 10 + (part.charAt(i) - '0');
        }
        return value;
    }

    public static String getAppVersion(Context context)
    {
        try
        {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Logger.error("应用内置版本号获取失败", e);
        }
        return "";
    }

    public static String getInstalledVersion(Context context)
    {
        return getAppVersion(context);
    }

    /**
     * Where the bundled game resources are unpacked: the app's files directory.
     */
    public static String getDataDir(Context context)
    {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getResDir(Context context)
    {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * The app's data directory, ending with "/".
     */
    public static String getAppDataDir(Context context)
    {
        return context.getApplicationInfo().dataDir + "/";
    }

    /**
     * Posts progress to the loading screen: message 1 with arg1 the stage, arg2 the percent and
     * obj the text of strRes.
     */
    public static void sendProgress(Context context, int stage, int current, int total, int strRes)
    {
        int percent = total > 0 ? (int) (current * 100L / total) : 0;
        post(Message.obtain(null, 1, stage, percent, context.getString(strRes)));
    }

    public static void updateProgress(Context context, int stage, int current, int total, int strRes)
    {
        sendProgress(context, stage, current, total, strRes);
    }

    /**
     * Posts an error to the loading screen: message 100 with arg1 the code and obj the detail.
     */
    public static void sendMessage(int code, String detail)
    {
        post(Message.obtain(null, 100, code, 0, detail));
    }

    public static void showError(int code, String detail)
    {
        sendMessage(code, detail);
    }

    public static void showToast(String text)
    {
        post(Message.obtain(null, 29, text));
    }

    private static void post(Message msg)
    {
        Handler handler = UpdateManager.handler;
        if (handler != null)
        {
            handler.sendMessage(msg);
        }
    }
}
