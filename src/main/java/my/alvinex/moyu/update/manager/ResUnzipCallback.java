package my.alvinex.moyu.update.manager;

import com.example.commonlib.R;

import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.UnzipListener;

/**
 * Result callbacks only post to the manager's handler, so the state changes run on the handler's
 * thread and not on the unzip thread.
 */
class ResUnzipCallback implements UnzipListener {
    final ResUnzipManager manager;

    ResUnzipCallback(ResUnzipManager resUnzipManager) {
        this.manager = resUnzipManager;
    }

    @Override
    public void onSuccess() {
        manager.handler.sendEmptyMessage(6);
    }

    @Override
    public void onProgress(int i, int i2) {
        if (manager.notifyOnDone) {
            int i3 = 1;
            int i4 = R.string.Unzip_First;
            // The second archive, when unzipCount is 1, reports as stage 2; every other count
            // reports as stage 1.
            if (manager.resourceInfo.unzipCount == 1) {
                i3 = 2;
                i4 = R.string.Unzip_Second;
            }
            AppUtils2.sendProgress(manager.context, i3, i, i2, i4);
        }
    }

    @Override
    public void onError(Exception exc) {
        manager.handler.sendEmptyMessage(8);
        AppUtils2.showToast(manager.failCount + "  " + exc.getMessage());
    }

    @Override
    public void onEmptyInput() {
        // No message is posted, so no further archive is started from this callback.
        Logger.info("没有拿到压缩资源");
    }
}
