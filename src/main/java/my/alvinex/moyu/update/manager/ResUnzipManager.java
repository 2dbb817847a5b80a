/*
 * Extracts the bundled archives listed in GameConfig.initialZipAssets into the app data directory,
 * one at a time. The count of finished archives is kept in the shared update state, so an
 * interrupted run resumes where it stopped. start picks the path, and unzipNext opens the archive
 * at index unzipCount. ResUnzipCallback posts 6 or 8 to UpdateHandler, which calls onUnzipItemDone
 * or onUnzipFailed. setContext must run before start because it sets the state fields.
 */
package my.alvinex.moyu.update.manager;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;

import my.alvinex.moyu.model.update.GameUpdateInfo;
import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.constant.ErrorCode;
import my.alvinex.moyu.callback.CallbackCode;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.ThreadRegistry;
import my.alvinex.moyu.unzip.UnzipTask;
import my.alvinex.moyu.update.UpdateManager;
import my.alvinex.moyu.update.manager.factory.TaskFactory;
import my.alvinex.moyu.version.UpdateVersionInfo;

public class ResUnzipManager extends TaskFactory {
    /**
     * Counts failures in a row on the current archive; start and each success reset it to 0.
     */
    int failCount = 0;
    Handler handler = new UpdateHandler(this);
    /**
     * When true, progress is reported and event 30 is sent.
     */
    boolean notifyOnDone = false;
    GameUpdateInfo updateState;
    UpdateVersionInfo resourceInfo;
    UpdateVersionInfo dexInfo;
    UnzipTask unzipThread;

    public void setContext(Context context) {
        this.context = context;
        this.updateState = UpdateManager.getInstance().updateTask;
        this.resourceInfo = this.updateState.resourceInfo;
        this.dexInfo = this.updateState.dexInfo;
    }

    public void unzipResource(String assetPath) {
        cancelUnzip();
        InputStream resourceAsStream = ResUnzipManager.class.getResourceAsStream(assetPath);
        // The path is looked up as a class resource. A missing resource is treated as a success
        // through message 6, so the count moves past it instead of failing.
        if (resourceAsStream == null) {
            Logger.error("没有获取到文件，跳过解压" + assetPath);
            this.handler.sendEmptyMessage(6);
            return;
        }
        this.unzipThread = new UnzipTask(resourceAsStream, AppUtils2.getDataDir(this.context), new ResUnzipCallback(this));
        ThreadRegistry.register(this.unzipThread);
        this.unzipThread.start();
    }

    public void start(boolean notifyOnDone) {
        this.notifyOnDone = notifyOnDone;
        this.failCount = 0;
        // A forced update and the fully unzipped case behave the same: message 19 reports "-2",
        // and event 30 is sent only when notifyOnDone is set.
        if (GameConfig.isForceUpdate) {
            this.handler.sendEmptyMessage(19);
            if (!notifyOnDone) {
                return;
            }
            UpdateManager.getInstance().sendEvent(30);
        } else if (isFirstRun()) {
            Logger.info("首次进入游戏或者覆盖安装，需要重新解压压缩包");
            // A first start or an overwrite install drops the saved progress and begins again at
            // the first archive.
            this.resourceInfo.unzipCount = 0;
            unzipNext();
        } else if (this.resourceInfo.unzipCount < GameConfig.initialZipAssets.length) {
            Logger.info("当前解压完成个数为:" + this.resourceInfo.unzipCount + "    总共个数为:" + GameConfig.initialZipAssets.length + "  继续解压未完成压缩包");
            // A negative saved count is set to 0. For example, with three archives and a saved
            // count of 1, extraction resumes at index 1.
            if (this.resourceInfo.unzipCount < 0) {
                this.resourceInfo.unzipCount = 0;
            }
            unzipNext();
        } else {
            this.handler.sendEmptyMessage(19);
            if (!notifyOnDone) {
                return;
            }
            UpdateManager.getInstance().sendEvent(30);
        }
    }

    public int getUnzipCount() {
        return this.resourceInfo.unzipCount;
    }

    public boolean isFirstRun() {
        Logger.info("是否第一次打开游戏:" + GameConfig.isFirstStart + "是否覆盖安装 :" + GameConfig.isOverwriteInstall);
        return GameConfig.isFirstStart || GameConfig.isOverwriteInstall;
    }

    public void cancelUnzip() {
        Thread thread = this.unzipThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void reportUnzipEvent() {
        CallbackCode.report(CallbackCode.unzipEventCode, "-2");
    }

    public boolean hasPendingUnzip() {
        return getProgressCount() < GameConfig.initialZipAssets.length;
    }

    public void restart() {
        start(this.notifyOnDone);
    }

    public void onUnzipFailed() {
        this.failCount++;
        // The third failure in a row sends 8001 if no archive has finished, else 8002, and stops
        // the unzip. For example, a failure on the second archive gives 8002. Before that the
        // same archive is retried.
        if (this.failCount >= 3) {
            int code = 8001;
            if (this.resourceInfo.unzipCount > 0) {
                code = 8002;
            }
            GameConfig.resourceConfig = ErrorCode.unzip_reszip_failed;
            AppUtils2.sendMessage(code, null);
            return;
        }
        unzipNext();
    }

    public void onUnzipItemDone() {
        this.failCount = 0;
        this.resourceInfo.unzipCount++;
        Logger.info("当前解压完成个数为:" + this.resourceInfo.unzipCount);
        // Event 30 fires once, when the second archive finishes, not after all archives are done.
        if (this.notifyOnDone && this.resourceInfo.unzipCount == 2) {
            UpdateManager.getInstance().sendEvent(30);
        }
        this.updateState.saveState();
        CallbackCode.report(CallbackCode.unzipEventCode, String.valueOf(this.resourceInfo.unzipCount));
        // After the new count is saved and reported, the next archive starts. Once the count
        // reaches the array length, it is set to exactly that length.
        if (this.resourceInfo.unzipCount >= 0) {
            if (this.resourceInfo.unzipCount < GameConfig.initialZipAssets.length) {
                unzipNext();
                return;
            }
            Logger.info("全部游戏资源解压完成");
            this.resourceInfo.unzipCount = GameConfig.initialZipAssets.length;
        }
    }

    public int getProgressCount() {
        // Until setContext sets the state, the full length is returned, so hasPendingUnzip reports
        // nothing pending.
        if (this.updateState == null || this.resourceInfo == null) {
            return GameConfig.initialZipAssets.length;
        }
        return this.resourceInfo.unzipCount;
    }

    void unzipNext() {
        int index = this.resourceInfo.unzipCount;
        // An index equal to the array length means all archives are done, so nothing starts; an
        // index out of range also does nothing.
        if (index < 0 || index > GameConfig.initialZipAssets.length) {
            return;
        }
        if (index < GameConfig.initialZipAssets.length) {
            String assetPath = GameConfig.initialZipAssets[index];
            Logger.info("开始解压游戏资源压缩包:" + assetPath);
            unzipResource(assetPath);
            return;
        }
    }
}
