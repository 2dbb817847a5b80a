/*
 * Receives the download results for the special resource archive started by
 * NecessaryResChecker.downloadSpecialRes. Success stores the remote version as the local one,
 * marks the resources as loaded and sends event 14. Failures mark them as failed and show error
 * codes in the 6000 range.
 */
package my.alvinex.moyu.update.manager;

import com.example.commonlib.R;

import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.constant.ErrorCode;
import my.alvinex.moyu.update.UpdateManager;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.DownloadListener2;

class SpecialResDownloadListener implements DownloadListener2 {
    final NecessaryResChecker owner;

    SpecialResDownloadListener(NecessaryResChecker owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadFinished() {
        Logger.log("SpecialRes.zip下载并解压完成");
        // update version
        owner.updateInfo.localInfo.specialResVersion =
                owner.updateInfo.remoteInfo.specialResVersion;
        owner.updateInfo.save();

        // mark necessary resources as loaded
        GameConfig.resourceConfig = ErrorCode.NecessaryRes_Load_Success;


        // Event 14 lets the update flow continue past the necessary resource step.
        UpdateManager.getInstance()
                     .sendEvent(14);
    }

    @Override
    public void onDownloadFailedCode(int code) {
        GameConfig.resourceConfig = ErrorCode.NecessaryRes_Load_Failed;
        UpdateManager.getInstance()
                     .sendEvent(15);

        // Event 15 is sent before the error dialog. The code is offset by 6001000, so code 500
        // becomes 6001500.
        AppUtils2.showError(code + 6001000, null);
    }

    @Override
    public void onDownloadProgress(int currentLength, int totalLength) {
        // update progress
        if (owner.updateInfo.localInfo.isOpenPush) AppUtils2.updateProgress(owner.context,
                70, currentLength, totalLength, R.string.Update_SpecialRes);
    }


    @Override
    public void onDownloadError(Exception e) {
        GameConfig.resourceConfig = ErrorCode.NecessaryRes_Load_Failed;
        AppUtils2.showToast(e.getMessage());
        Logger.error("TOAST：：：" + e.getMessage());
        // Socket, unknown host and protocol exceptions map to 6004. Any other exception maps to
        // 6002.
        AppUtils2.showError(
                (e instanceof SocketException)
                        || (e instanceof UnknownHostException)
                        || (e instanceof ProtocolException) ? 6004
                        : 6002, null);
        UpdateManager.getInstance()
                     .sendEvent(15);
    }

    @Override
    public void onVerifyFailed(String name) {
        // Unlike the other failure callbacks here, a verify failure sends no event 15. It only
        // sets the status and shows 6005 with the file name.
        GameConfig.resourceConfig = ErrorCode.NecessaryRes_Load_Failed;
        Logger.error("SpecialRes压缩包文件校验失败" + name);
        AppUtils2.showError(6005,
                name);
    }
}
