/*
 * Receives the outcome of the dex download started by DexLoader.loadDex. On success it stores the
 * version, saves the config and sends event 26. Each failure path first sets
 * GameConfig.resourceConfig to the dex failure code and then sends a message, and progress goes
 * out at stage 30 only when it is enabled.
 */
package my.alvinex.moyu.update.manager;

import com.example.commonlib.R;

import java.net.ProtocolException;
import java.net.SocketException;
import java.net.UnknownHostException;

import my.alvinex.moyu.model.update.SoConfig;
import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.constant.ErrorCode;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.DownloadListener2;
import my.alvinex.moyu.update.UpdateGlobals;
import my.alvinex.moyu.update.UpdateManager;

/**
 * Handles the dex download; dexVersion becomes the stored dex version only after a finished download.
 */
class DexDownloadCallback implements DownloadListener2 {
    final DexLoader manager;
    final boolean showProgress;
    final String dexVersion;

    DexDownloadCallback(DexLoader manager, boolean showProgress, String dexVersion) {
        this.manager = manager;
        this.showProgress = showProgress;
        this.dexVersion = dexVersion;
    }

    @Override
    public void onDownloadFinished() {
        Logger.info("Dex资源下载完成");
        if (showProgress) {
            AppUtils2.sendProgress(manager.context, 30, 1, 1, R.string.soft_update_dex);
        }
        SoConfig soConfig = UpdateGlobals.soConfig;
        // The version is stored and saved before event 26, so whatever runs next reads the updated
        // dex version.
        soConfig.dexInfo.newVersion = dexVersion;
        soConfig.saveConfig();
        UpdateManager.getInstance().sendEvent(26);
    }

    @Override
    public void onDownloadFailedCode(int code) {
        GameConfig.resourceConfig = ErrorCode.dex_Load_Failed;
        // The download code is added to 4001000, so a code of 5 becomes message 4001005.
        AppUtils2.sendMessage(4001000 + code, null);
    }

    @Override
    public void onDownloadProgress(int current, int total) {
        if (showProgress) {
            AppUtils2.sendProgress(manager.context, 30, current, total, R.string.soft_update_dex);
        }
    }

    @Override
    public void onDownloadError(Exception e) {
        GameConfig.resourceConfig = ErrorCode.dex_Load_Failed;
        AppUtils2.showToast(e.getMessage());
        Logger.error("TOAST：：：" + e.getMessage());
        // Socket, unknown-host and protocol exceptions map to 4004, and any other exception maps
        // to 4002; the exception message is also shown as a toast.
        AppUtils2.sendMessage((e instanceof SocketException || e instanceof UnknownHostException || e instanceof ProtocolException) ? 4004 : 4002, null);
    }

    @Override
    public void onVerifyFailed(String name) {
        GameConfig.resourceConfig = ErrorCode.dex_Load_Failed;
        Logger.error("Dex压缩包文件校验失败" + name);
        // The name of the file that failed the check is sent with message 4005.
        AppUtils2.sendMessage(4005, name);
    }
}
