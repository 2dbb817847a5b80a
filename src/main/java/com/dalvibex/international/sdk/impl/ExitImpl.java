/*
 * Shows an exit confirmation dialog and reports the player's choice through an ExitCallback held
 * by a shared singleton. exit stores the callback and builds the dialog from resource strings.
 * Only the confirm button reaches exitSuccess, which forwards to onSuccess.
 */
package com.dalvibex.international.sdk.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalvibex.international.sdk.callback.ExitCallback;
import com.dalvibex.international.sdk.utils.ResourceUtil;

public class ExitImpl {

    private static ExitImpl instance;
    /**
     * Replaced on every exit call, so a dialog still open from an earlier call reports its confirm
     * tap to the newest callback.
     */
    ExitCallback fqExitCallback;

    private ExitImpl() {
    }

    private void exitSuccess() {
        fqExitCallback.onSuccess();
    }

    public static ExitImpl getInstance() {
        if (null == instance) {
            synchronized (ExitImpl.class) {
                if (null == instance) {
                    instance = new ExitImpl();
                }
            }
        }
        return instance;
    }

    public void exit(Activity activity, final ExitCallback exitCallback) {
        this.fqExitCallback = exitCallback;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(ResourceUtil.getResStr("wan_tips_exit"));
        builder.setPositiveButton(ResourceUtil.getResStr("wan_tips_ok"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitSuccess();
                    }
                });
        // Cancel, and the back press that setCancelable allows, just close the dialog; no callback
        // method runs in either case.
        builder.setNegativeButton(ResourceUtil.getResStr("wan_tips_cancel"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(true);
        builder.create().show();
    }
}
