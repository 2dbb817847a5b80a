package my.alvinex.moyu.update.manager;

import android.os.Handler;
import android.os.Message;

/**
 * Message 6 means an archive is done, 8 means it failed, and 19 means a report. Any other value is
 * ignored.
 */
class UpdateHandler extends Handler {
    final ResUnzipManager manager;

    UpdateHandler(ResUnzipManager resUnzipManager) {
        this.manager = resUnzipManager;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        int i = message.what;
        if (i == 6) {
            manager.onUnzipItemDone();
        } else if (i == 8) {
            manager.onUnzipFailed();
        } else if (i != 19) {
        } else {
            manager.reportUnzipEvent();
        }
    }
}
