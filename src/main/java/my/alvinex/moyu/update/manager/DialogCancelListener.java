/*
 * Dialog button handler that dismisses the dialog, then asks the owning UpdateDialog to cancel the
 * update.
 */
package my.alvinex.moyu.update.manager;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener
{
    final UpdateDialog owner;

    DialogCancelListener(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        owner.cancelUpdate();
    }
}
