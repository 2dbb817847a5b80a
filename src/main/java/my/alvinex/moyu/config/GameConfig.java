package my.alvinex.moyu.config;

import my.alvinex.moyu.constant.ErrorCode;

/**
 * Process-wide mutable settings held in static fields. UpdateVersionInfo writes isPushEnabled and
 * restartAfterUpdate here while parsing.
 */
public class GameConfig
{
    public static boolean isDebugMode;
    public static boolean isTestMode = false;
    public static String[] initialZipAssets = new String[]{"/assets/First.zip", "/assets/Second.zip"};
    public static String specialResAssetPath = "/assets/SpecialRes.zip";
    public static String dexPatchDir = "";
    public static String originalResDir = "";
    public static String assetPatchDir = "";
    public static int maxRetryCount = 2;
    public static int updateMode = 1;
    public static boolean isForceUpdate = false;
    public static ErrorCode resourceConfig;

    public static boolean isUpdating = false;
    public static boolean isDownloading = false;
    public static boolean isInstalling = false;
    public static boolean isRestarting = false;
    public static boolean isPatchApplied = false;
    public static boolean isDexLoaded = false;
    public static boolean isResReady = false;

    /**
     * Null by default. It must be assigned before UpdateVersionInfo parses resUrl, or the hot URLs
     * will contain "null".
     */
    public static String hotApkChannel;

    public static boolean isPushEnabled = true;
    public static boolean isDebugLogEnabled = false;
    public static int restartAfterUpdate = 0;
    public static boolean isAndroidUpdateEnabled = true;
    public static int retryIntervalSeconds = 10;

    public static boolean isSilentMode = false;
    public static int timeoutSeconds = 28;
}
