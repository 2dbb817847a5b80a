/*
 * Dialog button handler that passes the click to the owning UpdateDialog's confirmUpdate and
 * leaves the dialog open.
 */
package my.alvinex.moyu.update.manager;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener
{
    final UpdateDialog owner;

    DialogConfirmListener(UpdateDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

        owner.confirmUpdate();
    }
}
