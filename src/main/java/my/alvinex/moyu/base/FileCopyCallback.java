/*
 * Reports the end of a FileCopier copy to Unity under copyFileCallback: the target file's size as
 * decimal text on success, or "0" on error.
 */
package my.alvinex.moyu.base;

import com.unity3d.player.UnityPlayer;

import my.alvinex.moyu.callback.CallbackCode;
import my.alvinex.moyu.util.FileCopier;

class FileCopyCallback implements FileCopier.FileCopyListener
{
    final OldMethod owner;
    final String filePath;

    FileCopyCallback(OldMethod owner, String filePath)
    {
        this.owner = owner;
        this.filePath = filePath;
    }

    @Override
    public void onSuccess()
    {
        long fileSize = owner.GetFileSize(filePath);
        UnityPlayer.UnitySendMessage(CallbackCode.gameObjectName, CallbackCode.copyFileCallback, String.valueOf(fileSize));
    }


    @Override
    public void onError(String message)
    {
        // The error text is dropped; Unity only sees "0", the same value a successful copy of an
        // empty or missing file gives.
        UnityPlayer.UnitySendMessage(CallbackCode.gameObjectName, CallbackCode.copyFileCallback, "0");
    }
}
