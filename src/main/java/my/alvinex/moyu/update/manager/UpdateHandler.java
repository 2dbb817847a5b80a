/*
 * Handles ResUnzipManager's result messages on the thread whose Looper this handler was created
 * on. Message 6 is a finished archive, 8 is a failure and 19 is a completion report; any other
 * code is ignored.
 */
package my.alvinex.moyu.update.manager;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final ResUnzipManager manager;

    UpdateHandler(ResUnzipManager manager) {
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 6) {
            manager.onUnzipItemDone();
        } else if (message.what == 8) {
            manager.onUnzipFailed();
        } else if (message.what == 19) {
            manager.reportUnzipEvent();
        }
    }
}
