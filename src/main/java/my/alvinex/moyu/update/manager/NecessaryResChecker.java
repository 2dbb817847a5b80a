/*
 * Decides whether the special resources bundled in the APK must be unpacked, and then whether a
 * newer special resource archive must be downloaded. init must run first, because it sets the
 * context and the shared update info that every later step reads. checkResources either starts an
 * UnzipTask or goes straight to downloadSpecialRes. The unzip and download run on registered
 * threads. Their listeners write back into this object's fields and call downloadSpecialRes again,
 * so the chain continues asynchronously. It ends with UpdateManager event 14 or 15.
 */
package my.alvinex.moyu.update.manager;

import android.content.Context;

import java.io.InputStream;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.model.update.GameUpdateInfo;
import my.alvinex.moyu.version.UpdateVersionInfo;
import my.alvinex.moyu.update.UpdateManager;
import my.alvinex.moyu.update.manager.factory.TaskFactory;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.DownloadThread;
import my.alvinex.moyu.unzip.ThreadRegistry;
import my.alvinex.moyu.unzip.UnzipTask;

public class NecessaryResChecker extends TaskFactory
{
    /**
     * Set on the first checkResources call. A repeated call is only logged.
     */
    boolean checked = false;

    /**
     * 是否显示进度
     */
    boolean showProgress;

    Context context;
    GameUpdateInfo updateInfo;

    public void init(Context context)
    {
        this.context = context;
        // Holds the same object as UpdateManager's updateTask, so version changes saved here or by
        // the listeners are seen by every reader of that task.
        this.updateInfo = UpdateManager.getInstance().updateTask;
    }


    public void checkResources(boolean showProgress)
    {
        if (checked)
        {
            Logger.log("NecessaryResources already been checked,will not check once more");
        }

        checked = true;
        this.showProgress = showProgress;

        UpdateVersionInfo localInfo = UpdateManager.getInstance().updateTask.localInfo;

        UpdateVersionInfo remoteInfo =
                UpdateManager.getInstance().updateTask.remoteInfo;


        Logger.log("SpecialRes本地必要资源版本:" + localInfo.specialResVersion + "   APK版本:" + GameConfig.appVersion);

        // A result of -1 means the stored specialResVersion is lower than the APK's
        // appVersion, which triggers an unzip. Any other result goes straight to the update
        // check.
        int compareResult = AppUtils2.compareVersion(localInfo.specialResVersion, GameConfig.appVersion);


        // Only a strictly lower stored version triggers the unzip. An equal or higher stored
        // version skips it, which keeps later launches from unpacking again after the unzip
        // listener records the app version.
        if (compareResult == -1)
        {
            Logger.log("SpecialRes需要解压必要资源");
            this.unzipNecessaryRes();
        }
        else
        {
            Logger.log("SpecialRes不需要重新解压unity必要资源,检查是否需要更新");
            this.downloadSpecialRes();
        }

    }

    public void downloadSpecialRes()
    {
        // Downloads only when the special resource version compares as -1. Any other result counts
        // as up to date.
        if (updateInfo.compareSpecialResVersion() == -1)
        {
            Logger.log("开始下载SpecialRes.zip");
            // specialResUrl already ends with cdnVersion. The file is saved to the app data dir
            // plus "files/".
            DownloadThread downloadThread = new DownloadThread(
                    updateInfo.remoteInfo.specialResUrl,
                    AppUtils2.getAppDataDir(context) + "files/",
                    new SpecialResDownloadListener(this));
            ThreadRegistry.register(downloadThread);
            downloadThread.start();
        }
        else
        {
            Logger.log("unity必要资源无需更新");
            // Event 14 is also what SpecialResDownloadListener sends after a finished download, so
            // both paths end in the same event.
            UpdateManager.getInstance()
                         .sendEvent(14);
        }
    }

    /**
     * Reuses the showProgress flag from the previous checkResources call.
     */
    public void recheckResources()
    {
        this.checkResources(showProgress);
    }

    public void unzipNecessaryRes()
    {

        Logger.log("首次安装/覆盖安装重新解压unity必要资源");

        InputStream assetStream = NecessaryResChecker.class.getResourceAsStream(
                GameConfig.specialResAssetPath);
        // 包内没有必要资源且apk版本高于记录的版本时,跳过解压,直接检查更新
        if (null == assetStream)
        {
            String apkVersion = AppUtils2.getAppVersion(
                    context);
            int compareVersioinResult =
                    AppUtils2.compareVersion(apkVersion,
                            UpdateManager.getInstance().updateTask.localInfo.apkVersion);
            if (compareVersioinResult == 1)
            {
                updateInfo.localInfo.specialResVersion = apkVersion;
                // 记录specialRes版本
                updateInfo.save();

                Logger.log("覆盖安装，跳过解压SpecialRes,直接检查是否更新,SpecialRes版本" + apkVersion);
                this.downloadSpecialRes();
                return;
            }
        }
        // assetStream can still be null here when the asset is missing and the APK version is not
        // higher. It is passed to UnzipTask unchanged.
        Thread unzipNecessaryRes_thread =
                new UnzipTask(assetStream, AppUtils2.getResDir(context),
                        new NecessaryResUnzipListener(this));
        ThreadRegistry.register(unzipNecessaryRes_thread);
        unzipNecessaryRes_thread.start();

    }
}
