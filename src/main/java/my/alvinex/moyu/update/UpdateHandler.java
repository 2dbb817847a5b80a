/*
 * Dispatches update messages by their what code. Most codes call one UpdateCallback method, code
 * 27 reruns manager.checkProcess directly, code 18 starts the resource unzip and Unity, and
 * unknown codes are dropped. UpdateManager posts to it through sendEvent and dispatchMessage.
 */
package my.alvinex.moyu.update;

import android.os.Handler;
import android.os.Message;

import my.alvinex.moyu.callback.CallbackCode;
import my.alvinex.moyu.update.callback.UpdateCallback;
import my.alvinex.moyu.update.manager.ResUnzipManager;
import my.alvinex.moyu.update.manager.factory.TaskFactory;
import my.alvinex.moyu.util.Logger;

class UpdateHandler extends Handler {
    final UpdateManager manager;
    final UpdateCallback callback;

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so callbacks run on
     * that thread, and construction fails on a thread without one.
     */
    UpdateHandler(UpdateManager manager, UpdateCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // arg1 is the stage, arg2 the percent, and obj the text, which must be a String.
            case 1:
                this.callback.onStatus(msg.arg1, msg.arg2, msg.obj);
                return;
            case 2:
                this.callback.onVersionLoaded();
                return;
            case 3:
                this.callback.onPending();
                return;
            case 12:
                this.callback.onCompleted();
                return;
            case 14:
                this.callback.onNecessaryResLoaded();
                return;
            case 15:
                this.callback.onNecessaryResFailed();
                return;
            // Code 18 starts the background unzip of the bundled zips, then the Unity activity,
            // without going through the callback.
            case 18:
                Logger.info("启动Unity主线程");
                // The unzip starts with false before the activity switch; checkProcess uses
                // start(true) for its hot update unzip.
                TaskFactory.get(ResUnzipManager.class).start(false);
                CallbackCode.startUnity(this.manager.context, this.manager.activityClass);
                return;
            case 20:
                this.callback.onAndroidAssetsLoaded();
                return;
            case 21:
                this.callback.onAndroidAssetsFailed();
                return;
            case 22:
                this.callback.onSourceUnzipped();
                return;
            case 23:
                this.callback.onSourceUnzipFailed();
                return;
            case 24:
                this.callback.onSoLoaded();
                return;
            case 25:
                this.callback.onIdle();
                return;
            case 26:
                this.callback.onDexLoaded();
                return;
            case 27:
                // Reruns the state machine without changing any flag.
                this.manager.checkProcess();
                return;
            case 28:
                this.callback.onReady();
                return;
            case 29:
                // obj may be null, in which case showToast shows nothing.
                this.callback.showToast(msg.obj);
                return;
            case 30:
                this.callback.onHotPatchReady();
                return;
            case 100:
                // The whole message is passed so that the callback can read arg1 and obj.
                this.callback.onException(msg);
                return;
            // Codes with no case, such as 4 to 11, end up here and do nothing.
            default:
                return;
        }
    }
}
