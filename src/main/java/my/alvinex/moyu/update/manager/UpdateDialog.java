/*
 * Drives an update download in three steps. start parses the argument and asks for confirmation.
 * confirmUpdate builds the progress dialog and hands on to the main-thread handler with message
 * 16. ProgressThread downloads, then sends message 8 when the download ends, whether it succeeds
 * or fails. The dialog views are touched only through progressHandler, and install runs there too,
 * so UI work stays on the main looper.
 */
package my.alvinex.moyu.update.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.commonlib.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import my.alvinex.moyu.MyProvider;
import my.alvinex.moyu.base.OldMethod;
import my.alvinex.moyu.unzip.DownloadThread;
import my.alvinex.moyu.update.manager.factory.TaskFactory;
import my.alvinex.moyu.util.Logger;

/**
 * Asks whether to download ("url#file name"), then downloads into the files directory with a
 * progress dialog and opens the installer for an APK. Progress goes to the game as well.
 */
public class UpdateDialog extends TaskFactory {
    ProgressBar progressBar;
    /**
     * Percent from 0 to 100 as a float. ProgressThread writes it, and it is read when message 2 is
     * handled.
     */
    float progress;
    TextView progressText;
    Dialog progressDialog;
    Thread progressThread;
    String url;
    String fileName;
    /**
     * Both handlers use the main looper, so a message sent from ProgressThread is handled on the
     * UI thread.
     */
    Handler progressHandler = new Handler(Looper.getMainLooper(), new UpdateProgressHandler(this));
    Handler toastHandler = new Handler(Looper.getMainLooper(), new UpdateToastHandler(this));

    public void start(String arg) {
        // While a download thread is still alive, a second start only sends toast message 2 and
        // returns.
        if (progressThread != null && progressThread.isAlive()) {
            toastHandler.sendEmptyMessage(2);
            return;
        }
        // Only the first '#' splits the argument. "u/a.apk#b.apk" gives the url u/a.apk and the
        // file b.apk; with no '#', or with "#null", the name falls back to the url's last path
        // segment, "a.apk".
        int split = arg.indexOf('#');
        url = split < 0 ? arg : arg.substring(0, split);
        fileName = split < 0 ? "" : arg.substring(split + 1);
        if (fileName.isEmpty() || fileName.equals("null")) {
            fileName = Uri.parse(url).getLastPathSegment();
        }
        Logger.info("更新下载：" + url + " 保存为：" + fileName);
        new AlertDialog.Builder(context)
                .setTitle(R.string.update_dialog_title)
                .setMessage(R.string.update_dialog_message)
                .setCancelable(false)
                .setPositiveButton(R.string.update_dialog_confirm, new DialogConfirmListener(this))
                .setNegativeButton(R.string.update_dialog_cancel, new DialogCancelListener(this))
                .show();
    }

    public void confirmUpdate() {
        toastHandler.sendEmptyMessage(1);
        progressDialog = new Dialog(context);
        progressDialog.setContentView(R.layout.update_progress);
        progressDialog.setCancelable(false);
        progressBar = (ProgressBar) progressDialog.findViewById(R.id.update_progress_bar);
        progressText = (TextView) progressDialog.findViewById(R.id.update_progress_text);
        // Progress is reset so a new dialog does not show the last download's percent.
        progress = 0;
        progressHandler.sendEmptyMessage(16);
    }

    public void cancelUpdate() {
        Logger.info("取消更新下载：" + url);
        url = null;
    }

    public void cancel() {
        if (progressThread != null) {
            // Interrupting is the only signal sent; ProgressThread treats a false return from
            // DownloadThread.save as a cancel.
            progressThread.interrupt();
        }
        if (progressDialog != null) {
            // Message 8 is the same one ProgressThread sends at the end of a download, successful
            // or not.
            progressHandler.sendEmptyMessage(8);
        }
    }

    void install(File file) {
        try {
            // The authority is read from the registered MyProvider entry, so the content URI
            // matches what the provider serves.
            String authority = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, MyProvider.class), 0).authority;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(MyProvider.getUriForFile(context, authority, file), "application/vnd.android.package-archive");
            // The read grant lets the installer open the content URI, and NEW_TASK is needed
            // because context is a plain Context.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error("没有找到MyProvider", e);
        }
    }

    /**
     * Downloads the file; each new whole percent updates the dialog (message 2) and the game.
     */
    class ProgressThread extends Thread {
        @Override
        public void run() {
            final File file = new File(context.getFilesDir(), fileName);
            try {
                HttpURLConnection conn = DownloadThread.open(url);
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    // Any status other than 200 goes to the catch, which logs it and sends message
                    // 8.
                    throw new IOException("HTTP " + code);
                }
                boolean saved = DownloadThread.save(conn, file, true, new DownloadThread.Progress() {
                    int shown = -1;

                    @Override
                    public void onProgress(long done, int total) {
                        // For example, 5,000,000 of 20,000,000 bytes gives 25.0; a total of 0 or
                        // less keeps the percent at 0.
                        progress = total > 0 ? done * 100f / total : 0;
                        // Acts only when the whole percent changes (25.3 then 25.9 send nothing
                        // new), which bounds the dialog messages and game calls to about 101.
                        if ((int) progress != shown) {
                            shown = (int) progress;
                            progressHandler.sendEmptyMessage(2);
                            OldMethod.DownLoadingAPK(progress);
                        }
                    }
                });
                if (!saved) {
                    Logger.info("更新下载已取消");
                    return;
                }
                Logger.info("更新下载完成：" + file);
                progressHandler.sendEmptyMessage(8);
                if (fileName.endsWith(".apk")) {
                    // Posted after message 8 on the same handler, so the dialog message is handled
                    // before the installer starts.
                    progressHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(file);
                        }
                    });
                }
            } catch (Exception e) {
                Logger.error("更新下载失败：" + url, e);
                progressHandler.sendEmptyMessage(8);
            }
        }
    }
}
