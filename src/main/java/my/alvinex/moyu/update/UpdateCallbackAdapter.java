/*
 * UpdateHandler calls one method here for each message code. Success events store a status code in
 * resourceConfig, set their GameConfig flag and call manager.checkProcess, which reads those flags
 * to choose the next step. Failure events store only the code and do not recheck, so the flow
 * waits there. onVersionLoaded also hands the context to three managers before rechecking, and
 * onStatus, onException and showToast only pass their data to the UI.
 */
package my.alvinex.moyu.update;

import android.os.Message;
import android.widget.Toast;

import my.alvinex.moyu.constant.ErrorCode;
import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.ui.ProgressHelper;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.update.callback.UpdateCallback;
import my.alvinex.moyu.update.manager.NecessaryResChecker;
import my.alvinex.moyu.update.manager.ResUnzipManager;
import my.alvinex.moyu.update.manager.UpdateDialog;
import my.alvinex.moyu.update.manager.factory.TaskFactory;

/**
 * Turns handler events into GameConfig flags and reruns checkProcess.
 */
class UpdateCallbackAdapter implements UpdateCallback {
    /**
     * Supplies the context and the checkProcess state machine that most callbacks re-enter.
     */
    final UpdateManager manager;

    UpdateCallbackAdapter(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPending() {
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onVersionLoaded() {
        GameConfig.resourceConfig = ErrorCode.Version_Load_Success;
        GameConfig.isVersionLoaded = true;
        // The managers receive the context here, before the checkProcess call below can reach
        // them.
        TaskFactory.get(ResUnzipManager.class).init(this.manager.context);
        TaskFactory.get(UpdateDialog.class).init(this.manager.context);
        TaskFactory.get(NecessaryResChecker.class).init(this.manager.context);
        this.manager.checkProcess();
    }

    @Override
    public void onNecessaryResLoaded() {
        GameConfig.resourceConfig = ErrorCode.NecessaryRes_Load_Success;
        GameConfig.isNecessaryResLoaded = true;
        this.manager.checkProcess();
    }

    @Override
    public void onNecessaryResFailed() {
        // There is no checkProcess call here, so the flow stays halted unless another event
        // re-enters it.
        GameConfig.resourceConfig = ErrorCode.NecessaryRes_Load_Failed;
    }

    @Override
    public void onCompleted() {
        // isInitCompleted is the outermost gate in checkProcess, so nothing proceeds before this
        // callback.
        GameConfig.isInitCompleted = true;
        // ProgressHelper learns of init before checkProcess runs, and checkProcess begins each
        // pass after this flag with ProgressHelper.refresh.
        ProgressHelper.getInstance().onInitCompleted();
        this.manager.checkProcess();
        AppUtils2.onLoaded();
    }

    @Override
    public void onSourceUnzipped() {
        GameConfig.resourceConfig = ErrorCode.sourceAPK_Unzip_Success;
        GameConfig.isSourceUnzipped = true;
        this.manager.checkProcess();
    }

    @Override
    public void onSourceUnzipFailed() {
        GameConfig.resourceConfig = ErrorCode.sourceAPK_Unzip_Failed;
    }

    @Override
    public void onHotPatchReady() {
        // checkProcess clears this flag before it starts the resource unzip in its hot update
        // branch, and then waits on it; this sets it again and leaves resourceConfig unchanged.
        GameConfig.isAndroidUpdateEnabled = true;
        this.manager.checkProcess();
    }

    @Override
    public void onAndroidAssetsLoaded() {
        GameConfig.resourceConfig = ErrorCode.androidAssest_Success;
        GameConfig.isAndroidAssetsLoaded = true;
        this.manager.checkProcess();
    }

    @Override
    public void onAndroidAssetsFailed() {
        GameConfig.resourceConfig = ErrorCode.androidAssest_failed;
    }

    @Override
    public void onDexLoaded() {
        GameConfig.resourceConfig = ErrorCode.dex_Load_Success;
        GameConfig.isDexLoaded = true;
        this.manager.checkProcess();
    }

    @Override
    public void onSoLoaded() {
        GameConfig.isSoLoaded = true;
        GameConfig.resourceConfig = ErrorCode.so_Load_Success;
        this.manager.checkProcess();
    }

    @Override
    public void onStatus(int stage, int percent, Object text) {
        // text must be a String or null. Any other type throws ClassCastException.
        ProgressHelper.getInstance().showStatus(stage, percent, (String) text);
    }

    @Override
    public void onException(Message msg) {
        Logger.info("捕获到异常，错误码：" + msg.arg1);
        // arg1 carries the error code, and obj is passed on unchanged.
        ProgressHelper.getInstance().showError(msg.arg1, msg.obj);
    }

    @Override
    public void onReady() {
        // isMd5MapLoaded is the third gate in checkProcess, after isInitCompleted and isVersionLoaded.
        GameConfig.isMd5MapLoaded = true;
        this.manager.checkProcess();
    }

    @Override
    public void showToast(Object msgObj) {
        if (msgObj != null) {
            // A null object shows nothing; any other object is shown through toString with the
            // long duration.
            Toast.makeText(this.manager.context, msgObj.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
