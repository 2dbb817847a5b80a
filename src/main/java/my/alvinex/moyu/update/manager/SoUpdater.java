/*
 * Updates and loads a native library patch when the recorded so version is lower than a target
 * version. The flow is startDownload, then checkVersion, then downloadSo on a registered
 * DownloadThread. SoDownloadListener then calls moveSoFiles, which runs a FileMoveThread, and
 * SoMoveListener records targetVersion and calls loadSo. initContext must be called before
 * startDownload, because the path lookups, progress updates and the APK version lookup all use
 * context. When no download is needed, event 24 is sent at once.
 */
package my.alvinex.moyu.update.manager;

import android.content.Context;

import com.example.commonlib.R;

import java.io.File;
import java.util.List;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.config.PatchPaths;
import my.alvinex.moyu.constant.ErrorCode;
import my.alvinex.moyu.ui.ProgressHelper;
import my.alvinex.moyu.update.UpdateData;
import my.alvinex.moyu.update.UpdateManager;
import my.alvinex.moyu.update.manager.factory.TaskFactory;
import my.alvinex.moyu.update.patch.SoPatchLoader;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.DownloadThread;
import my.alvinex.moyu.unzip.FileMoveThread;
import my.alvinex.moyu.unzip.ThreadRegistry;

public class SoUpdater extends TaskFactory {
    /**
     * Read by the download and move listeners to decide whether to update progress and whether to
     * send event 24 after the move.
     */
    boolean showDialog = false;

    /**
     * Becomes the stored soVersion once the move succeeds.
     */
    public String targetVersion;
    public String downloadUrl;

    public SoUpdater() {
    }




    public void initContext(Context context) {
        this.context = context;
        Logger.log("SoEngine");

    }




    /**
     * Loads the patch only if the installed APK version is strictly lower than the stored so
     * version. If the APK is equal or newer, its bundled libraries are kept.
     */
    public void loadSo(String downloadDir) {
        // apk版本低于已下载so版本时才加载补丁so
        String current_ = AppUtils2.getAppVersion(
                this.context);
        String new_ = UpdateData.soUpdateInfo.versionInfo.soVersion;
        boolean isNeedToDownload = AppUtils2.compareVersion(current_, new_) == -1
                ? true
                : false;
        if (isNeedToDownload) {
            Logger.log("加载SoPatcher,路径：" + downloadDir);
            try {
                SoPatchLoader.load(this.context, downloadDir);
            } catch (Throwable e) {
                Logger.log("加载So异常", e);
            }

        }
    }

    /**
     * Entry point: stores the request in fields that the later asynchronous steps read, then
     * starts the version check.
     */
    public void startDownload(String downloadUrl, String targetVersion,
                              boolean showDialog) {
        this.downloadUrl = downloadUrl;
        this.targetVersion = targetVersion;
        this.showDialog = showDialog;
        this.checkVersion();
    }

    void downloadSo(List<String> fileList) {
        String saveTo = PatchPaths
                .getLibDir(context, GameConfig.abi);
        if (showDialog) {

            ProgressHelper.getInstance().show();

        }

        // The progress is reset to 0 of 1 even when showDialog is false. Only the ProgressHelper
        // display depends on the flag.
        AppUtils2.updateProgress(context,
                10, 0, 1, R.string.soft_update_libso);

        Thread download_thread = new DownloadThread(downloadUrl, saveTo,
                new SoDownloadListener(this));
        ThreadRegistry.register(download_thread);
        download_thread.start();

    }

    public void checkVersion() {
        String
                current_ = UpdateData.soUpdateInfo.versionInfo.soVersion;
        String new_ = this.targetVersion;
        boolean isNeedToDownload = AppUtils2.compareVersion(current_, new_) == -1
                ? true
                : false;
        // A stored version that is equal or higher means no download, and event 24 reports the so
        // step as done.
        if (isNeedToDownload == false) {
            UpdateManager.getInstance().sendEvent(
                    24);
            return;
        }
        // The status is set to loading before the download thread starts, so failure handlers can
        // overwrite it later.
        GameConfig.resourceConfig = ErrorCode.so_Loading;
        this.downloadSo(null);
    }


    /**
     * Moves files from the download lib directory to the asset patch lib directory for the
     * configured ABI. Both paths are computed with the same context and ABI that downloadSo used.
     */
    public void moveSoFiles() {
        Logger.log("移动So文件，从" + PatchPaths
                .getLibDir(context, GameConfig.abi) + "移动至" + PatchPaths
                .getAssetPatchLibDir(context, GameConfig.abi));
        File sourcePath = new File(PatchPaths
                .getLibDir(context, GameConfig.abi));
        File targetPath = new File(PatchPaths
                .getAssetPatchLibDir(context, GameConfig.abi));

        Thread move_thread =
                new FileMoveThread(sourcePath, targetPath,
                        new SoMoveListener(this));
        ThreadRegistry.register(move_thread);
        move_thread.start();
    }


}
