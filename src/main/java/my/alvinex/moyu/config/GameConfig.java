/*
 * Process-wide mutable settings and loading-stage flags held in static fields, which other classes
 * read and write directly. For instance, UpdateVersionInfo sets isPushEnabled and
 * restartAfterUpdate and reads abi when it builds download file names.
 */
package my.alvinex.moyu.config;

import android.os.Build;

import my.alvinex.moyu.constant.ErrorCode;

public class GameConfig
{
    public static boolean isFirstStart;
    public static boolean isOverwriteInstall = false;
    public static String[] initialZipAssets = new String[]{"/assets/First.zip", "/assets/Second.zip"};
    public static String specialResAssetPath = "/assets/SpecialRes.zip";
    public static String defaultPackageName = "";
    public static String appVersion = "";
    public static String serverConfigData = "";
    public static int voiceVersion = 2;
    public static int commonLibVersion = 1;
    public static boolean isForceUpdate = false;
    public static ErrorCode resourceConfig;

    public static boolean isVersionLoaded = false;
    public static boolean isInitCompleted = false;
    public static boolean isNecessaryResLoaded = false;
    public static boolean isSourceUnzipped = false;
    public static boolean isSoLoaded = false;
    public static boolean isAndroidAssetsLoaded = false;
    public static boolean isDexLoaded = false;

    /**
     * Must be set before UpdateVersionInfo parses a version, or the hot file names contain "null".
     */
    public static String abi;

    public static boolean isPushEnabled = true;
    public static boolean needRestart = false;
    public static int restartAfterUpdate = 0;
    public static boolean isAndroidUpdateEnabled = true;
    public static int retryIntervalSeconds = 10;

    public static boolean isMd5MapLoaded = false;
    /**
     * Build.VERSION_CODES.P is API level 28.
     */
    public static int maxDexPatchSdk = Build.VERSION_CODES.P;
}
