/*
 * Downloads and injects dex patches, only on devices whose SDK is at or below
 * GameConfig.maxDexPatchSdk. configureAndLoad stores the URL, version and progress flag and calls
 * checkAndLoadDex. That method clears the original assets bin directory and calls loadDex, which
 * downloads into the dex patch directory; DexDownloadCallback then records the version.
 * loadDexIfNeeded works on its own: it injects the files already in that directory when the
 * installed version compares -1 against the stored dex version.
 */
package my.alvinex.moyu.update.manager;

import android.content.Context;
import android.os.Build;

import com.example.commonlib.R;

import java.io.File;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.config.PatchPaths;
import my.alvinex.moyu.ui.ProgressHelper;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.FileCopier;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.DownloadThread;
import my.alvinex.moyu.unzip.ThreadRegistry;
import my.alvinex.moyu.update.UpdateGlobals;
import my.alvinex.moyu.update.UpdateManager;
import my.alvinex.moyu.update.patch.DexInjector;
import my.alvinex.moyu.update.manager.factory.TaskFactory;

/**
 * Every public entry point returns early when SDK_INT is greater than GameConfig.maxDexPatchSdk.
 */
public class DexLoader extends TaskFactory {
    public String dexVersion;
    private boolean showProgress = false;
    public String url;

    /**
     * Injects files in the order listFiles returns them. Any file whose absolute path ends in
     * "dex" is injected, and a missing directory injects nothing.
     */
    private void loadLocalDex(String dexDir) {
        if (Build.VERSION.SDK_INT > GameConfig.maxDexPatchSdk) {
            Logger.info("安卓9及以上跳过Dex更新");
            return;
        }
        File dir = new File(dexDir);
        Logger.info("开始遍历加载本地dex目录:" + dir.getPath());
        if (dir.exists()) {
            for (File file : dir.listFiles()) {
                if (file.getAbsolutePath().endsWith("dex")) {
                    Logger.info("加载本地dex:" + file);
                    DexInjector.inject(this.context, file);
                }
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Checks run in order: the SDK limit, then a missing context, version or URL, then the version
     * comparison. The last two send event 26 so the update sequence goes on without a download;
     * for example, an empty url sends event 26 at once.
     */
    void loadDex(String url, String dexVersion, boolean showProgress) {
        if (Build.VERSION.SDK_INT > GameConfig.maxDexPatchSdk) {
            Logger.info("安卓9及以上跳过Dex更新");
        } else if (this.context == null || dexVersion == null || dexVersion.isEmpty() || url == null || url.isEmpty()) {
            UpdateManager.getInstance().sendEvent(26);
        } else if (AppUtils2.compareVersion(UpdateGlobals.soConfig.dexInfo.newVersion, dexVersion) != -1) {
            UpdateManager.getInstance().sendEvent(26);
        } else {
            if (showProgress) {
                ProgressHelper.getInstance().show();
            }
            String dexPatchDir = PatchPaths.getDexPatchDir(this.context);
            if (showProgress) {
                AppUtils2.sendProgress(this.context, 30, 0, 1, R.string.soft_update_dex);
            }
            // dexVersion travels to the callback so it can be stored as the new version once the
            // download finishes.
            DownloadThread downloadThread = new DownloadThread(url, dexPatchDir, new DexDownloadCallback(this, showProgress, dexVersion));
            ThreadRegistry.register(downloadThread);
            downloadThread.start();
        }
    }

    /**
     * The stored version is compared before anything is cleared, so an up-to-date dex sends event
     * 26 without touching files. loadDex then repeats the same comparison.
     */
    public void checkAndLoadDex() {
        if (Build.VERSION.SDK_INT > GameConfig.maxDexPatchSdk) {
            Logger.info("安卓9及以上跳过Dex更新");
        } else if (AppUtils2.compareVersion(UpdateGlobals.soConfig.dexInfo.newVersion, this.dexVersion) != -1) {
            UpdateManager.getInstance().sendEvent(26);
        } else {
            FileCopier.clear(new File(PatchPaths.getOriginalAssetsBinDir(this.context)), true);
            loadDex(this.url, this.dexVersion, this.showProgress);
        }
    }

    public void configureAndLoad(String url, String dexVersion, boolean showProgress) {
        if (Build.VERSION.SDK_INT > GameConfig.maxDexPatchSdk) {
            Logger.info("安卓9及以上跳过Dex更新");
            return;
        }
        this.url = url;
        this.dexVersion = dexVersion;
        this.showProgress = showProgress;
        checkAndLoadDex();
    }

    public void loadDexIfNeeded() {
        if (Build.VERSION.SDK_INT > GameConfig.maxDexPatchSdk) {
            Logger.info("安卓9及以上跳过Dex更新");
            return;
        }
        // Only dex files already downloaded are loaded here; this path does not start a download.
        if (AppUtils2.compareVersion(AppUtils2.getInstalledVersion(this.context), UpdateGlobals.soConfig.dexInfo.newVersion) == -1) {
            loadLocalDex(PatchPaths.getDexPatchDir(this.context));
        }
    }
}
