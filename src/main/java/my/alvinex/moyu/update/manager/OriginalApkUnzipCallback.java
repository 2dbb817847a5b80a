/*
 * Receives the outcome of extracting the original APK, started by
 * AssetPatchManager.unzipOriginalApk. On success it marks the unzip as done in the shared update
 * state, saves that state and sends event 22. Errors set the source-APK failure code and send
 * message 2001.
 */
package my.alvinex.moyu.update.manager;

import com.example.commonlib.R;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.config.PatchPaths;
import my.alvinex.moyu.constant.ErrorCode;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.UnzipListener;
import my.alvinex.moyu.update.UpdateManager;

class OriginalApkUnzipCallback implements UnzipListener {
    final AssetPatchManager owner;
    final boolean showProgress;

    OriginalApkUnzipCallback(AssetPatchManager owner, boolean showProgress) {
        this.owner = owner;
        this.showProgress = showProgress;
    }

    @Override
    public void onSuccess() {
        Logger.info("UNZIPAPK完成原始apk的解压到:" + PatchPaths.getOriginalResourceDir(owner.context));
        if (showProgress) {
            AppUtils2.sendProgress(owner.context, 50, 1, 1, R.string.soft_update_unzipapkfinish);
        }
        // The flag and the asset version copied from dexInfo are saved before event 22, so they
        // are stored before the next step begins.
        UpdateManager.getInstance().updateTask.resourceInfo.isOriginalApkUnziped = true;
        UpdateManager.getInstance().updateTask.resourceInfo.androidAssetVersion = UpdateManager.getInstance().updateTask.dexInfo.androidAssetVersion;
        UpdateManager.getInstance().updateTask.saveState();
        UpdateManager.getInstance().sendEvent(22);
    }

    @Override
    public void onProgress(int current, int total) {
        if (showProgress) {
            // Uses stage 50 with the in-progress text; the final report in onSuccess uses the
            // finish text instead.
            AppUtils2.sendProgress(owner.context, 50, current, total, R.string.soft_update_unzipapk);
        }
    }

    @Override
    public void onError(Exception e) {
        GameConfig.resourceConfig = ErrorCode.sourceAPK_Unzip_Failed;
        AppUtils2.sendMessage(2001, null);
    }

    @Override
    public void onEmptyInput() {
        GameConfig.resourceConfig = ErrorCode.sourceAPK_Unzip_Failed;
        AppUtils2.sendMessage(2001, null);
        // Unlike onError, empty input also sends event 23.
        UpdateManager.getInstance().sendEvent(23);
    }
}
