/*
 * Shows long toasts on UpdateDialog's context for message code 1 (download link created) and code
 * 2 (already downloading). Any other code is ignored.
 */
package my.alvinex.moyu.update.manager;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class UpdateToastHandler implements Handler.Callback
{
    final UpdateDialog owner;

    UpdateToastHandler(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 1:
                Toast.makeText(owner.context, "创建下载链接成功", Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(owner.context, "该应用正在下载中,请稍后", Toast.LENGTH_LONG).show();
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
}
