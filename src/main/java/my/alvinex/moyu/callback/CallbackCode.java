/*
 * Sends named messages to the Unity game object SDKManager and starts the game's activity. The
 * string constants are the method names to pass as key to send. LOGOUT is the same string as
 * logoutCallback, so either one reaches LogoutCallback.
 */
package my.alvinex.moyu.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

/**
 * The game object that receives the messages and the names of its methods.
 */
public class CallbackCode
{
    public static final String gameObjectName = "SDKManager";

    public static final String initCallback = "InitCallback";
    public static final String loginCallback = "LoginCallback";
    public static final String logoutCallback = "LogoutCallback";
    public static final String LOGOUT = logoutCallback;
    public static final String payCallback = "PayCallback";
    public static final String quitWndCallback = "QuitWndCallback";
    public static final String batteryCallback = "BatteryCallback";
    public static final String percentCallback = "PercentCallback";
    public static final String downloadingApkCallback = "DownloadingApkCallback";
    public static final String copyFileCallback = "CopyFileCallback";
    public static final String unzipEventCode = "UnzipCallback";
    public static final String PERMISSION_RESULT = "PermissionCallback";

    public static void send(String key, String message)
    {
        // UnitySendMessage calls the method named key on the object named gameObjectName, passing
        // message as its one string argument.
        UnityPlayer.UnitySendMessage(gameObjectName, key, message);
    }

    public static void report(String key, String value)
    {
        // Only forwards to send, so a report and a send with the same key reach the same method.
        send(key, value);
    }

    public static void startUnity(Context context, Class<?> activityClass)
    {
        startUnity(context, activityClass, true);
    }

    /**
     * Starts the game's activity; finishLoading closes the activity given as context.
     */
    public static void startUnity(Context context, Class<?> activityClass, boolean finishLoading)
    {
        Intent intent = new Intent(context, activityClass);
        context.startActivity(intent);
        // When finishLoading is true, the context must be an Activity because it is cast to one
        // here. The new activity is started before the old one finishes.
        if (finishLoading)
        {
            ((Activity) context).finish();
        }
    }
}
