package my.alvinex.moyu.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import my.alvinex.moyu.update.manager.UpdateDialog;
import my.alvinex.moyu.update.manager.factory.TaskFactory;

/**
 * Runs on the looper given at construction. Passes the message text unchanged to the
 * UpdateDialog task.
 */
class UpdateClickHandler extends Handler
{
    final OldMethod owner;

    UpdateClickHandler(OldMethod owner, Looper looper)
    {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message)
    {
        TaskFactory.create(UpdateDialog.class).init(owner);
        TaskFactory.create(UpdateDialog.class).start(message.obj.toString());
        super.handleMessage(message);
    }
}
