/*
 * Passes unzip results to ResUnzipManager's handler as message 6 when an archive is done and 8
 * when it fails. The manager's state therefore changes on the handler's thread, and progress is
 * reported only when notifyOnDone is set.
 */
package my.alvinex.moyu.update.manager;

import com.example.commonlib.R;

import my.alvinex.moyu.util.AppUtils2;
import my.alvinex.moyu.util.Logger;
import my.alvinex.moyu.unzip.UnzipListener;

class ResUnzipCallback implements UnzipListener {
    final ResUnzipManager manager;

    ResUnzipCallback(ResUnzipManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess() {
        manager.handler.sendEmptyMessage(6);
    }

    @Override
    public void onProgress(int current, int total) {
        if (manager.notifyOnDone) {
            int stage = 1;
            int textRes = R.string.Unzip_First;
            // Stage 2 with the second-archive text is used only when unzipCount is 1. Every other
            // archive reports as stage 1 with the first-archive text.
            if (manager.resourceInfo.unzipCount == 1) {
                stage = 2;
                textRes = R.string.Unzip_Second;
            }
            AppUtils2.sendProgress(manager.context, stage, current, total, textRes);
        }
    }

    @Override
    public void onError(Exception e) {
        manager.handler.sendEmptyMessage(8);
        AppUtils2.showToast(manager.failCount + "  " + e.getMessage());
    }

    @Override
    public void onEmptyInput() {
        // Only logs: neither 6 nor 8 is sent, so the manager neither moves on nor retries.
        Logger.info("没有拿到压缩资源");
    }
}
