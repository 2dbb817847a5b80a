/*
 * Main-thread message callback for UpdateDialog's progress UI. It handles three message codes: 2
 * refreshes the bar and percentage text and shows the dialog if needed, 8 dismisses the dialog,
 * and 16 replaces the progress polling thread.
 */
package my.alvinex.moyu.update.manager;

import android.os.Handler;
import android.os.Message;

class UpdateProgressHandler implements Handler.Callback
{
    final UpdateDialog owner;

    UpdateProgressHandler(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean handleMessage(Message msg)
    {

        switch (msg.what)
        {

            // 更新进度
            case 2:
                // The bar gets the progress truncated to an int, while the text below keeps two
                // decimals.
                owner.progressBar.setProgress((int) owner.progress);

                float rounded = 0;
                // Rounds to two decimals by scaling. For example, 42.3456 becomes 4234.56, then
                // rounds to 4235, then becomes 42.35.
                rounded = owner.progress * 100;
                rounded = Math.round(rounded);
                rounded = rounded / 100;

                owner.progressText.setText(rounded + "%");

                if (!owner.progressDialog.isShowing())
                {
                    owner.progressDialog.show();
                }
                break;
            // 关闭进度
            case 8:
                if (owner.progressDialog.isShowing())
                {
                    owner.progressDialog.dismiss();
                }
                break;
            // 开启更新进度线程
            case 16:
                // Any running progress thread is interrupted before a new one is started, so at
                // most one is started from here.
                if (owner.progressThread != null)
                    owner.progressThread.interrupt();
                owner.progressThread = owner.new ProgressThread();
                owner.progressThread.start();
                break;

        }

        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;

    }

}
