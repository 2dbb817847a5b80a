/*
 * Receives the download results for the native library archive started by SoUpdater. A finished
 * download forces the progress to full and hands off to moveSoFiles. Each failure sets the so load
 * status to failed and shows an error code. No UpdateManager event is sent on failure.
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

class SoDownloadListener implements DownloadListener2 {
    final SoUpdater owner;

    SoDownloadListener(SoUpdater owner) {
        this.owner = owner;
    }

    @Override
    public void onDownloadFinished() {
        Logger.log("So文件下载完成,准备移动至对应目录");
        // Passing 1 of 1 shows the stage as complete before the move begins.
        if (owner.showDialog) AppUtils2.updateProgress(owner.context, 10, 1, 1,
                R.string.soft_update_libso);
        owner.moveSoFiles();
    }

    @Override
    public void onDownloadFailedCode(int code) {
        GameConfig.resourceConfig = ErrorCode.so_Load_Failed;
        // so包获取失败,弹窗提示用户
        AppUtils2.showError(5001000 + code,
                null);
    }

    @Override
    public void onDownloadProgress(int currentLength, int totalLength) {
        if (owner.showDialog)
            // 给启动界面的更新文件进度赋值
            AppUtils2.updateProgress(owner.context, 10, currentLength, totalLength,
                    R.string.soft_update_libso);
    }

    @Override
    public void onDownloadError(Exception e) {
        GameConfig.resourceConfig = ErrorCode.so_Load_Failed;
        AppUtils2.showToast(e.getMessage());
        Logger.error("TOAST：：：" + e.getMessage());
        // Socket, unknown host and protocol exceptions are reported as 5005, a network failure.
        // Any other exception is reported as 5002.
        AppUtils2.showError(
                (e instanceof SocketException)
                        || (e instanceof UnknownHostException)
                        || (e instanceof ProtocolException) ? 5005
                        : 5002, null);
    }

    @Override
    public void onVerifyFailed(String name) {
        GameConfig.resourceConfig = ErrorCode.so_Load_Failed;
        Logger.error("lib压缩包文件校验失败" + name);
        AppUtils2.showError(5006,
                name);
    }
}
