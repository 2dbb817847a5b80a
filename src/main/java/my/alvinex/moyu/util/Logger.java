/*
 * Thin wrappers over android.util.Log under the single tag "moyu": info goes to Log.i, log to
 * Log.d, warn to Log.w and error to Log.e, each optionally with a Throwable.
 */
package my.alvinex.moyu.util;

import android.util.Log;

public class Logger
{
    private static final String TAG = "moyu";

    public static void info(String msg)
    {
        Log.i(TAG, msg);
    }

    public static void info(String msg, Throwable tr)
    {
        Log.i(TAG, msg, tr);
    }

    public static void log(String msg)
    {
        Log.d(TAG, msg);
    }

    public static void log(String msg, Throwable tr)
    {
        Log.d(TAG, msg, tr);
    }

    public static void warn(String msg)
    {
        Log.w(TAG, msg);
    }

    public static void error(String msg)
    {
        Log.e(TAG, msg);
    }

    public static void error(String msg, Throwable tr)
    {
        Log.e(TAG, msg, tr);
    }
}
