/*
 * Handles the end of the native library move. On success it records the new so version, loads the
 * library and may send event 24. On failure it marks the so load as failed and shows error 5004.
 */
package my.alvinex.moyu.update.manager;

import java.io.File;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.constant.ErrorCode;
import my.alvinex.moyu.update.UpdateData;
import my.alvinex.moyu.update.UpdateManager;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.FileMoveListener;

class SoMoveListener implements FileMoveListener
{
    final SoUpdater owner;

    SoMoveListener(SoUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onSoMoved(File destPath)
    {
        Logger.log("So移动完成，准备加载");
        // The target version is saved before loadSo, because loadSo compares the APK version with
        // this stored soVersion to decide whether to load the patch.
        UpdateData.soUpdateInfo.versionInfo.soVersion =
                owner.targetVersion;
        UpdateData.soUpdateInfo.save();
        owner.loadSo(destPath.getAbsolutePath());
        // Event 24 is sent here only when a dialog was shown. Without a dialog, the move finishes
        // with no event.
        if (owner.showDialog) UpdateManager.getInstance().sendEvent(
                24);
    }

    @Override
    public void onSoMoveFailed(Exception e)
    {
        GameConfig.resourceConfig = ErrorCode.so_Load_Failed;
        AppUtils2.showError(5004,
                null);
    }
}
