/*
 * Receives the results of the bundled special resource unzip started by NecessaryResChecker. On
 * success it records the version and moves on to the download check. On failure it marks the
 * resources as failed, shows error 6003 and sends event 15.
 */
package my.alvinex.moyu.update.manager;

import com.example.commonlib.R;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.constant.ErrorCode;
import my.alvinex.moyu.update.UpdateManager;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.UnzipListener;

class NecessaryResUnzipListener implements UnzipListener
{
    final NecessaryResChecker owner;

    NecessaryResUnzipListener(NecessaryResChecker owner) {
        this.owner = owner;
    }

    /**
     * The local version is set to appVersion and saved before downloadSpecialRes. A later
     * checkResources then no longer finds it lower and does not unzip again.
     */
    @Override
    public void onSuccess()
    {
        // 返回解压必要资源成功
        // 记录unity必要资源原始版本
        owner.updateInfo.localInfo.specialResVersion = GameConfig.appVersion;
        // 记录specialRes版本
        owner.updateInfo.save();


        Logger.log("完成unity必要资源解压,当前本地必要资源版本为:" + owner.updateInfo.localInfo.specialResVersion);
        owner.downloadSpecialRes();
    }

    @Override
    public void onProgress(int current, int total)
    {
        // Progress is reported as stage 3, and only when the checker was started with showProgress
        // set.
        if (owner.showProgress) AppUtils2.updateProgress(owner.context,
                3, current, total, R.string.Unzip_SpecialRes);
    }

    @Override
    public void onError(Exception e)
    {
        Logger.error("必要资源解压失败");
        // Marks the necessary resources as failed in the global config before the error dialog and
        // event 15 are raised.
        GameConfig.resourceConfig = ErrorCode.NecessaryRes_Load_Failed;
        AppUtils2.showToast(e.getMessage());
        Logger.error("TOAST：：：" + e.getMessage());

        // 必要资源文件获取失败，弹窗提示用户
        AppUtils2.showError(6003,
                null);

        // Event 15 is the failure counterpart of event 14, so the update flow stops waiting on
        // this step.
        UpdateManager.getInstance()
                     .sendEvent(15);
    }

    @Override
    public void onEmptyInput()
    {
        // Handled like onError but without a toast, because there is no exception message to show.
        Logger.error("没有获得到资源:" + GameConfig.specialResAssetPath);
        GameConfig.resourceConfig = ErrorCode.NecessaryRes_Load_Failed;
        AppUtils2.showError(6003,
                null);

        UpdateManager.getInstance()
                     .sendEvent(15);
    }
}
