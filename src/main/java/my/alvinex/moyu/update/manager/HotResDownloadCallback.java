/*
 * Receives the outcome of the resource download from AssetPatchManager.downloadRes. On success it
 * sends the final stage-40 progress and hands on to mergeApk. Each failure path sets
 * GameConfig.resourceConfig to the asset failure code and sends a message in the 3000 range, and
 * progress goes out only when the owner enables it.
 */
package my.alvinex.moyu.update.manager;

import com.example.commonlib.R;

import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.constant.ErrorCode;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.DownloadListener2;

class HotResDownloadCallback implements DownloadListener2 {
    final AssetPatchManager owner;

    HotResDownloadCallback(AssetPatchManager owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadFinished() {
        Logger.info("unZip  HotRes.zip下载并解压完毕");
        if (owner.showProgress) {
            AppUtils2.sendProgress(owner.context, 40, 1, 1, R.string.soft_update_res);
        }
        // The APK is built from the files now in the original resource directory, so zipping
        // starts only after the download has finished.
        owner.mergeApk();
    }

    @Override
    public void onDownloadFailedCode(int code) {
        GameConfig.resourceConfig = ErrorCode.androidAssest_failed;
        // The code is added to 3001000, so code 7 gives message 3001007.
        AppUtils2.sendMessage(3001000 + code, null);
    }

    @Override
    public void onDownloadProgress(int current, int total) {
        if (owner.showProgress) {
            AppUtils2.sendProgress(owner.context, 40, current, total, R.string.soft_update_res);
        }
    }

    @Override
    public void onDownloadError(Exception e) {
        GameConfig.resourceConfig = ErrorCode.androidAssest_failed;
        AppUtils2.showToast(e.getMessage());
        Logger.error("TOAST：：：" + e.getMessage());
        // Socket, unknown-host and protocol exceptions give 3005, and all others give 3002.
        AppUtils2.sendMessage((e instanceof SocketException || e instanceof UnknownHostException || e instanceof ProtocolException) ? 3005 : 3002, null);
    }

    @Override
    public void onVerifyFailed(String name) {
        GameConfig.resourceConfig = ErrorCode.androidAssest_failed;
        Logger.error("hotRes压缩包文件校验失败" + name);
        // The file name is passed on with message 3006.
        AppUtils2.sendMessage(3006, name);
    }
}
