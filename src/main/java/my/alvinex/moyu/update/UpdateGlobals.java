package my.alvinex.moyu.update;

import android.content.Context;
import android.os.Build;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.model.update.SoConfig;
import my.alvinex.moyu.update.manager.AssetPatchManager;
import my.alvinex.moyu.update.manager.DexLoader;
import my.alvinex.moyu.update.manager.SoUpdater;
import my.alvinex.moyu.update.manager.factory.TaskFactory;
import my.alvinex.moyu.version.UpdateVersionInfo;

/**
 * Starts the three Android patches, each once: so, then assets, then dex.
 */
public class UpdateGlobals {
    public static String originalApkPath;
    public static SoConfig soConfig;
    static boolean soStarted = false;
    static boolean assetsStarted = false;
    static boolean dexStarted = false;

    /**
     * Loads the stored patch versions. The path of the installed APK is kept when already set.
     */
    public static void init(Context context) {
        if (originalApkPath == null) {
            originalApkPath = context.getApplicationInfo().sourceDir;
        }
        soConfig = new SoConfig(context);
        UpdateData.soUpdateInfo = soConfig;
    }

    public static void patchSo(UpdateVersionInfo info) {
        if (soStarted) {
            return;
        }
        soStarted = true;
        TaskFactory.get(SoUpdater.class).startDownload(info.hotLibUrl, info.libVersion, info.isOpenPush);
    }

    public static void patchAssets(UpdateVersionInfo info) {
        if (assetsStarted) {
            return;
        }
        assetsStarted = true;
        TaskFactory.get(AssetPatchManager.class).startUpdate(info.hotResUrl, info.androidAssetVersion, info.isOpenPush);
    }

    public static void patchDex(UpdateVersionInfo info) {
        if (dexStarted) {
            return;
        }
        dexStarted = true;
        TaskFactory.get(DexLoader.class).configureAndLoad(info.hotDexUrl, info.dexVersion, info.isOpenPush);
    }

    /**
     * True without Android update, else once the dex step is done (or skipped, as DexLoader skips
     * it above GameConfig.maxDexPatchSdk).
     */
    public static boolean isPatched() {
        UpdateVersionInfo info = UpdateManager.getInstance().updateTask.versionInfo;
        if (info == null || !info.isOpenAndroidUpdate) {
            return true;
        }
        return GameConfig.isAndroidAssetsLoaded && (GameConfig.isDexLoaded || Build.VERSION.SDK_INT > GameConfig.maxDexPatchSdk);
    }
}
