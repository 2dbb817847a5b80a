/*
 * Drives the asset hot-update chain. startUpdate stores the URL, target version and progress flag,
 * and checkAndDownload then decides whether to fetch resources into the original resource
 * directory. When the download finishes, HotResDownloadCallback calls mergeApk, which zips that
 * directory into the patch APK, and ApkZipCallback then saves the version and calls loadPatch.
 * unzipOriginalApk is a separate step that extracts the original APK into the same directory. The
 * callbacks read downloadUrl, assetVersion and showProgress from this object, so these must be set
 * before the chain starts.
 */
package my.alvinex.moyu.update.manager;

import android.content.Context;

import com.example.commonlib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import my.alvinex.moyu.config.PatchPaths;
import my.alvinex.moyu.ui.ProgressHelper;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.FileCopier;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.DownloadThread;
import my.alvinex.moyu.unzip.ThreadRegistry;
import my.alvinex.moyu.unzip.UnzipTask;
import my.alvinex.moyu.unzip.ZipThread;
import my.alvinex.moyu.update.UpdateGlobals;
import my.alvinex.moyu.update.UpdateManager;
import my.alvinex.moyu.update.patch.PatchLoader;
import my.alvinex.moyu.update.manager.factory.TaskFactory;

public class AssetPatchManager extends TaskFactory {
    public String downloadUrl;
    public String assetVersion;
    /**
     * Read by the callbacks as well; when false, no progress dialog is shown and no progress is
     * sent.
     */
    boolean showProgress = false;

    public void setContext(Context context) {
        this.context = context;
        Logger.info("AssestEngine");
    }

    public void startUpdate(String downloadUrl, String assetVersion, boolean showProgress) {
        this.downloadUrl = downloadUrl;
        this.assetVersion = assetVersion;
        this.showProgress = showProgress;
        checkAndDownload();
    }

    /**
     * When progress is on, this shows the dialog and sends a 0-of-1 report at stage 40. It then
     * starts the download on a registered thread, and the result arrives in
     * HotResDownloadCallback.
     */
    void downloadRes(List<String> list) {
        String originalResourceDir = PatchPaths.getOriginalResourceDir(this.context);
        if (this.showProgress) {
            ProgressHelper.getInstance().show();
        }
        if (this.showProgress) {
            AppUtils2.sendProgress(this.context, 40, 0, 1, R.string.soft_update_res);
        }
        DownloadThread downloadThread = new DownloadThread(this.downloadUrl, originalResourceDir, new HotResDownloadCallback(this));
        ThreadRegistry.register(downloadThread);
        downloadThread.start();
    }

    /**
     * If the update task needs no unzip, event 22 is sent at once. OriginalApkUnzipCallback sends
     * the same event on success, so the caller goes on either way. A missing APK file sends
     * message 2002 instead.
     */
    public void unzipOriginalApk(boolean showProgress) {
        if (!UpdateManager.getInstance().updateTask.needsOriginalUnzip()) {
            UpdateManager.getInstance().sendEvent(22);
            return;
        }
        Logger.info("UNZIPAPK进行解压原始资源APK");
        try {
            if (showProgress) {
                ProgressHelper.getInstance().show();
            }
            File file = new File(UpdateGlobals.originalApkPath);
            FileInputStream fileInputStream = new FileInputStream(file);
            UnzipTask unzipTask = new UnzipTask(fileInputStream, PatchPaths.getOriginalResourceDir(this.context), new OriginalApkUnzipCallback(this, showProgress));
            // These three archive names are passed to setExcludedNames for this extraction.
            List<String> excludedNames = new ArrayList<>();
            excludedNames.add("First.zip");
            excludedNames.add("Second.zip");
            excludedNames.add("SpecialRes.zip");
            unzipTask.setExcludedNames(excludedNames);
            ThreadRegistry.register(unzipTask);
            unzipTask.start();
        } catch (FileNotFoundException e) {
            AppUtils2.sendMessage(2002, null);
            Logger.info("完成原始apk未找到", e);
        }
    }

    public void checkAndDownload() {
        // A download happens only when compareVersion of the stored version against assetVersion
        // returns -1. The assets bin directory is cleared first so older files are not merged into
        // the new APK.
        if (AppUtils2.compareVersion(UpdateGlobals.soConfig.resourceInfo.newVersion, this.assetVersion) == -1) {
            FileCopier.clear(new File(PatchPaths.getOriginalAssetsBinDir(this.context)), true);
            downloadRes(null);
            return;
        }
        UpdateManager.getInstance().sendEvent(20);
    }

    void mergeApk() {
        Logger.info("开始合并生成APK");
        // The whole original resource directory, including the downloaded files, is zipped to the
        // asset patch APK path, and ApkZipCallback handles the result.
        ZipThread zipThread = new ZipThread(new File(PatchPaths.getOriginalResourceDir(this.context)), PatchPaths.getAssetPatchApkPath(this.context), new ApkZipCallback(this));
        ThreadRegistry.register(zipThread);
        zipThread.start();
    }

    /**
     * The patch is applied only when compareVersion of the installed version against the stored
     * resource version returns -1 and the patch APK exists. Errors from initPatch or loadPatch are
     * logged and not rethrown, so a failing patch does not stop the update flow.
     */
    public void loadPatch() {
        Logger.info("加载AssestPatcher");
        if (AppUtils2.compareVersion(AppUtils2.getInstalledVersion(this.context), UpdateGlobals.soConfig.resourceInfo.newVersion) == -1) {
            File file = new File(PatchPaths.getAssetPatchApkPath(this.context));
            if (file.exists()) {
                try {
                    PatchLoader.initPatch(this.context);
                    PatchLoader.loadPatch(this.context, file.getAbsolutePath());
                } catch (Throwable e) {
                    Logger.error(e.getMessage());
                }
            }
        }
    }
}
