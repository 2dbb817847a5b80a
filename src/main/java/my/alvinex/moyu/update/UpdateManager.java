/*
 * Drives the startup update of the game. open binds the Activity, installs the static
 * UpdateHandler with an UpdateCallbackAdapter, shows the loading screen and starts the version
 * load. After that, each handler event sets GameConfig flags and calls checkProcess. checkProcess
 * passes the fixed gates and then works through the APK update, the hot update, the wait prompt,
 * the original package unzip, the patches and the necessary resources, and each pass returns at
 * the first unfinished step. Once all of these are done, it either shows a restart prompt or sends
 * event 18 to launch Unity.
 */
package my.alvinex.moyu.update;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import my.alvinex.moyu.config.GameConfig;
import my.alvinex.moyu.config.ResUtil;
import my.alvinex.moyu.config.RuntimeState;
import my.alvinex.moyu.model.update.GameUpdateInfo;
import my.alvinex.moyu.callback.CallbackCode;
import my.alvinex.moyu.startup.StartupHelper;
import my.alvinex.moyu.ui.ProgressHelper;
import my.alvinex.moyu.update.callback.UpdateCallback;
import my.alvinex.moyu.update.manager.AssetPatchManager;
import my.alvinex.moyu.update.manager.NecessaryResChecker;
import my.alvinex.moyu.update.manager.ResUnzipManager;
import my.alvinex.moyu.update.manager.UpdateDialog;
import my.alvinex.moyu.update.manager.factory.TaskFactory;
import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.FileCopier;
import my.alvinex.moyu.util.FileVerifier;
import my.alvinex.moyu.util.Logger;

public class UpdateManager {
    private static UpdateManager instance;                   // 单列实例
    /**
     * The first Activity passed to open; checkRepeatOpen compares later calls against it.
     */
    private static Activity activity;
    /**
     * Null until initCallback runs; sendEvent and dispatchMessage drop messages while it is null.
     */
    public static Handler handler;                           // 消息处理器
    /**
     * Created by initTask; checkProcess reads it once isVersionLoaded is set, so open must have
     * run first.
     */
    public GameUpdateInfo updateTask;           // 游戏更新的数据
    /**
     * This flag and the next two make their requests once per instance; no code here clears them.
     */
    boolean hotUpdateChecked;
    boolean necessaryUnzipRequested;
    boolean realSourceUnzipRequested;
    Context context;
    Class<?> activityClass;
    /**
     * Counts checkProcess passes and is used only in log lines.
     */
    int checkTimes;
    /**
     * Set when the restart prompt is shown; it stops checkProcess from sending event 18.
     */
    private boolean restartPending;

    public UpdateManager() {
        this.hotUpdateChecked = false;
        this.necessaryUnzipRequested = false;
        this.realSourceUnzipRequested = false;
        this.checkTimes = 0;
        this.restartPending = false;
    }

    /**
     * 单列实例获取
     *
     * @return 实例
     */
    public static UpdateManager getInstance() {
        // Created on the first call without synchronization, then returned on every later call.
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * 应用补丁
     */
    private void applyPatches() {
        // Nothing is patched until init has completed and the loaded version turns Android updates
        // on; otherwise checkProcess goes straight on to isPatched.
        if (!GameConfig.isInitCompleted || updateTask == null || updateTask.versionInfo == null
                || !updateTask.versionInfo.isOpenAndroidUpdate) {
            return;
        }
        // Called on every pass that gets this far, including passes after isSoLoaded is set.
        UpdateGlobals.patchSo(updateTask.versionInfo);
        // Assets are patched only after the native libraries are, and dex only once the assets
        // are. Each later step waits for a later checkProcess pass.
        if (!GameConfig.isSoLoaded) {
            return;
        }
        UpdateGlobals.patchAssets(updateTask.versionInfo);
        if (GameConfig.isAndroidAssetsLoaded) {
            UpdateGlobals.patchDex(updateTask.versionInfo);
        }
    }

    /**
     * 处理更新完成
     */
    private void handleUpdateComplete() {
        // Clearing needRestart shows the restart prompt once, and restartPending then keeps
        // event 18 from being sent.
        Logger.info("更新完毕，是否需要重启：" + GameConfig.needRestart + "------------checkTimes:" + checkTimes);
        if (GameConfig.needRestart) {
            GameConfig.needRestart = false;
            restartPending = true;
            // A restartAfterUpdate of 1 becomes true, and any other value false.
            ProgressHelper.getInstance().showRestart(GameConfig.restartAfterUpdate == 1);
        }
    }

    /**
     * A state machine re-entered from every callback. Each pass starts at most one asynchronous
     * step and returns, and the callback for that step calls back in. The gates are isInitCompleted,
     * then isVersionLoaded, then isMd5MapLoaded, then no pending tasks.
     */
    public void checkProcess() {
        checkTimes++;
        Logger.info("CheckProcess------------checkTimes:" + checkTimes);
        Logger.info("CheckProcess   AndroidInfo.versionLoaded:::" + GameConfig.isVersionLoaded + "------------checkTimes:" + checkTimes);
        if (GameConfig.isInitCompleted) {
            // Refreshes the progress UI on every pass once init is done, even when a later gate
            // returns.
            ProgressHelper.getInstance().refresh();
            if (GameConfig.isVersionLoaded) {
                if (GameConfig.isMd5MapLoaded) {
                    // An outstanding task, meaning a count above zero, ends the pass; a later
                    // event has to call checkProcess for the flow to go on.
                    if (RuntimeState.pendingTasks <= 0) {
                        ProgressHelper.getInstance().showChecking();
                        Logger.info("CheckProcess  isNeedUpdateAPK:::" + updateTask.isNeedUpdateApk() + "------------checkTimes:" + checkTimes);
                        // A full APK update takes precedence over everything else, and the pass
                        // ends once it starts.
                        if (updateTask.isNeedUpdateApk()) {
                            updateTask.updateApk();
                            return;
                        }
                        Logger.info("CheckProcess  isNeedUpdateHotApk:::" + updateTask.isNeedUpdateHotApk() + "------------checkTimes:" + checkTimes);
                        if (updateTask.isNeedUpdateHotApk()) {
                            // Only the first hot update pass asks whether bundled resources still
                            // need unzipping; if none do, the same pass goes on to the
                            // isAndroidUpdateEnabled check.
                            if (!hotUpdateChecked) {
                                hotUpdateChecked = true;
                                boolean needUnzip = TaskFactory.get(ResUnzipManager.class).hasPendingUnzip();
                                Logger.info("CheckProcess  检测到小包更新，检测是否需要解压资源" + needUnzip + "------------checkTimes:" + checkTimes);
                                if (needUnzip) {
                                    // Clearing the flag makes later passes return at the end of
                                    // this branch until onHotPatchReady sets it again.
                                    GameConfig.isAndroidUpdateEnabled = false;
                                    TaskFactory.get(ResUnzipManager.class).start(true);
                                    return;
                                }
                            }
                            if (GameConfig.isAndroidUpdateEnabled) {
                                Logger.info("CheckProcess  小包更新前First 和 second 检查完毕------------checkTimes:" + checkTimes);
                                Logger.info("CheckProcess  小包更新前检查必要资源解压:::" + GameConfig.isNecessaryResLoaded + "------------checkTimes:" + checkTimes);
                                // The first pass requests the necessary-resource check. Later
                                // passes wait until isNecessaryResLoaded is set, then start the hot
                                // update.
                                if (!necessaryUnzipRequested) {
                                    necessaryUnzipRequested = true;
                                    TaskFactory.get(NecessaryResChecker.class).checkResources(false);
                                    return;
                                } else if (GameConfig.isNecessaryResLoaded) {
                                    Logger.info("CheckProcess  小包更新前必要资源 检查完毕------------checkTimes:" + checkTimes);
                                    updateTask.updateHotApk();
                                    return;
                                } else {
                                    return;
                                }
                            }
                            // The hot update branch always ends the pass, so the steps below run
                            // only when no hot update is needed.
                            return;
                        }
                        // waitTime is used once: it is cleared, converted with
                        // FileCopier.toSeconds and raised to at least 0.01, and the negated test
                        // also replaces NaN. Example: with retryIntervalSeconds 5, a converted
                        // value of 12 shows the confirm prompt and ends the pass, while 3 falls
                        // through.
                        if (updateTask.waitTime > 0) {
                            float timeSeconds = FileCopier.toSeconds(updateTask.waitTime);
                            updateTask.waitTime = 0;
                            if (!(timeSeconds > 0.01f)) {
                                timeSeconds = 0.01f;
                            }
                            if (timeSeconds > GameConfig.retryIntervalSeconds) {
                                ProgressHelper.getInstance().showConfirm(timeSeconds);
                                return;
                            }
                        }
                        Logger.info("CheckProcess  checkRealSourceDirUnzip:::" + realSourceUnzipRequested + "------------checkTimes:" + checkTimes);
                        // The original package unzip is requested only once. onSourceUnzipped
                        // later sets isSourceUnzipped.
                        if (!realSourceUnzipRequested) {
                            realSourceUnzipRequested = true;
                            TaskFactory.get(AssetPatchManager.class).unzipOriginalApk(updateTask.versionInfo.isOpenPush);
                        }
                        Logger.info("CheckProcess  realSourceDirUnzip:::" + GameConfig.isSourceUnzipped + "------------checkTimes:" + checkTimes);
                        // Until onSourceUnzipped sets isSourceUnzipped, the pass ends at the
                        // return below.
                        if (GameConfig.isSourceUnzipped) {
                            Logger.info("CheckProcess  androidPatherCheck------------checkTimes:" + checkTimes);
                            applyPatches();
                            // Passes stop here until UpdateGlobals reports the patches done, and
                            // each later pass calls applyPatches again.
                            if (!UpdateGlobals.isPatched()) {
                                return;
                            }
                            Logger.info("CheckProcess  检查必要资源解压:::" + GameConfig.isNecessaryResLoaded + "------------checkTimes:" + checkTimes);
                            // Unlike the hot update branch, this check is requested again on every
                            // pass until isNecessaryResLoaded is set.
                            if (!GameConfig.isNecessaryResLoaded) {
                                TaskFactory.get(NecessaryResChecker.class).checkResources(false);
                                return;
                            } else {
                                handleUpdateComplete();
                                if (!restartPending) {
                                    // Event 18 makes UpdateHandler start the background resource
                                    // unzip and the Unity activity.
                                    getInstance().sendEvent(18);
                                    return;
                                }
                                return;
                            }
                        }
                        return;
                    }
                    return;
                }
                // Reached while the MD5 map is not yet loaded. Every such pass sets up
                // FileVerifier again with the version's map and verifies; onReady later sets
                // isMd5MapLoaded.
                FileVerifier.getInstance().init(context, updateTask.versionInfo.md5Map);
                FileVerifier.getInstance().verify();
            }
        }
    }

    /**
     * Sends a bare what code, which UpdateHandler maps to a callback; nothing happens before
     * initCallback.
     */
    public void sendEvent(int eventType) {
        if (handler != null) {
            handler.sendEmptyMessage(eventType);
        }
    }

    /**
     * 开启更新
     *
     * @param context 上下文
     * @param clazz   Unity的Activity类
     */
    public void open(Context context, Class<?> clazz, String versionUrl, boolean isAutoDetectUrl) {
        // If a different Activity is already open, checkRepeatOpen starts Unity and returns true,
        // and nothing else here runs.
        if (!checkRepeatOpen(context)) {
            this.context = context;
            activityClass = clazz;
            // The handler must exist before ProgressHelper.init below receives it.
            initCallback();
            StartupHelper.prepare();
            AppUtils2.init(context);
            ((Activity) this.context).setContentView(ResUtil.getResId(context, "loadingwnd", ResUtil.ResType.layout));
            ProgressHelper.getInstance().init(this.context, handler);
            ProgressHelper.getInstance().show();
            // Starts the version load last, after the handler and progress UI it reports through
            // exist.
            initTask(versionUrl, isAutoDetectUrl);
        }
    }

    /**
     * Unlike sendEvent, this keeps the caller's arg1, arg2 and obj.
     */
    public void dispatchMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    void initTask(String versionUrl, boolean isAutoDetectUrl) {
        updateTask = new GameUpdateInfo(this.context);
        // resolveUrl may rewrite the URL, depending on isAutoDetectUrl, before it is loaded.
        String realVersionUrl = AppUtils2.resolveUrl(versionUrl, isAutoDetectUrl);
        updateTask.loadVersion(realVersionUrl);
    }

    void initHandler(UpdateCallback adapter) {
        // Replaces the static handler, so only the newest adapter receives events.
        handler = new UpdateHandler(this, adapter);
    }

    /**
     * Returns false, which lets open proceed, on the first call or when the same Activity calls
     * again; the context is cast, so it must be an Activity. For any other Activity it starts
     * Unity with the context and class stored by the earlier open, and returns true.
     */
    boolean checkRepeatOpen(Context context) {
        Logger.error("repeatOpenActivity");
        if (activity == null || activity.equals(context)) {
            activity = (Activity) context;
            return false;
        }
        Logger.error("repeatOpenActivity 重复");
        CallbackCode.startUnity(this.context, this.activityClass, false);
        return true;
    }

    public void initCallback() {
        initHandler(new UpdateCallbackAdapter(this));
    }

    /**
     * 取消更新
     */
    public void cancelTask() {
        // get may return null, and in that case there is nothing to cancel.
        if (TaskFactory.get(UpdateDialog.class) != null) {
            TaskFactory.get(UpdateDialog.class).cancel();
        }
    }
}
