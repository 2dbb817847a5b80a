/*
 * Receives the result of zipping the merged resource directory into the patch APK. On success it
 * stores the new asset version in the shared config, applies the patch through
 * AssetPatchManager.loadPatch and sends event 20. Progress is reported at stage 60 only when the
 * owner has progress enabled, and a failure sends message 3004.
 */
package my.alvinex.moyu.update.manager;

import com.example.commonlib.R;

import my.alvinex.moyu.model.update.SoConfig;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.ZipListener;
import my.alvinex.moyu.update.UpdateGlobals;
import my.alvinex.moyu.update.UpdateManager;

class ApkZipCallback implements ZipListener {
    final AssetPatchManager owner;

    ApkZipCallback(AssetPatchManager owner) {
        this.owner = owner;
    }

    @Override
    public void onZipFinished() {
        Logger.info("apk生成完成");
        if (owner.showProgress) {
            AppUtils2.sendProgress(owner.context, 60, 1, 1, R.string.soft_update_zipapkfinish);
        }
        SoConfig soConfig = UpdateGlobals.soConfig;
        // assetVersion is stored as the resource version and saved before loadPatch, because
        // loadPatch compares the installed version against this stored value.
        soConfig.resourceInfo.newVersion = owner.assetVersion;
        soConfig.saveConfig();
        owner.loadPatch();
        // checkAndDownload also sends event 20 when no download is needed, so later steps go on
        // the same way in both cases.
        UpdateManager.getInstance().sendEvent(20);
    }

    @Override
    public void onZipProgress(int current, int total) {
        if (owner.showProgress) {
            AppUtils2.sendProgress(owner.context, 60, current, total, R.string.soft_update_zipapk);
        }
    }

    @Override
    public void error() {
        AppUtils2.sendMessage(3004, null);
    }
}
