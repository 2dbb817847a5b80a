/*
 * Controls the loading screen through one shared instance: init finds the views and keeps the
 * Handler, and the show methods change texts, progress and button visibility. User actions go back
 * to the flow as Handler messages (27 to continue), or they end it by finishing the activity or
 * restarting the app. init must run before any other instance method, since those methods use the
 * views and the context it sets.
 */
package my.alvinex.moyu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.commonlib.R;

import my.alvinex.moyu.util.Logger;

/**
 * Drives the loading screen (layout loadingwnd): status text, progress bar, error text and the
 * confirm/restart buttons. Its methods run on the main thread.
 */
public class ProgressHelper {
    private static ProgressHelper instance;
    Context context;
    Handler handler;
    TextView statusText;
    ProgressBar progressBar;
    TextView errorText;
    Button confirmButton;
    Button restartButton;

    /**
     * Synchronized, so threads racing on the first call still end up with one instance.
     */
    public static synchronized ProgressHelper getInstance() {
        if (instance == null) {
            instance = new ProgressHelper();
        }
        return instance;
    }

    /**
     * Takes the views of the loading screen, then tells the flow (event 12) that it is ready.
     */
    public void init(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        Activity activity = (Activity) context;
        statusText = (TextView) activity.findViewById(R.id.loading_status);
        progressBar = (ProgressBar) activity.findViewById(R.id.loading_progress);
        errorText = (TextView) activity.findViewById(R.id.loading_error);
        confirmButton = (Button) activity.findViewById(R.id.loading_confirm);
        restartButton = (Button) activity.findViewById(R.id.loading_restart);
        // Sent only after every view has been looked up, so a handler for event 12 can call the
        // show methods right away.
        handler.sendEmptyMessage(12);
    }

    public void show() {
        statusText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onInitCompleted() {
        statusText.setText(R.string.update_loading);
        progressBar.setProgress(0);
    }

    public void refresh() {
        errorText.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
    }

    public void showChecking() {
        statusText.setText(R.string.update_checking);
    }

    /**
     * Asks before a long wait; the confirm button runs the flow on (event 27).
     */
    public void showConfirm(float seconds) {
        // seconds is formatted into the string resource update_confirm_wait.
        statusText.setText(context.getString(R.string.update_confirm_wait, seconds));
        confirmButton.setVisibility(View.VISIBLE);
        // confirmButton is shared with showError, and each call replaces its listener, so the
        // later of the two calls decides what a tap does.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button first stops a second tap from sending 27 again.
                confirmButton.setVisibility(View.GONE);
                handler.sendEmptyMessage(27);
            }
        });
    }

    public void showRestart(boolean restartNow) {
        statusText.setText(R.string.update_restart);
        restartButton.setVisibility(View.VISIBLE);
        restartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restart();
            }
        });
        // With restartNow the restart happens at once. Otherwise the button set up above leaves
        // the restart to the user.
        if (restartNow) {
            restart();
        }
    }

    /**
     * percent is 0 to 100; the text goes before it.
     */
    public void showStatus(int stage, int percent, String text) {
        // A null text leaves a leading space: a null text with percent 40 shows " 40%".
        statusText.setText((text == null ? "" : text) + " " + percent + "%");
        progressBar.setProgress(percent);
    }

    /**
     * Shows the error code and detail; the confirm button closes the loading screen.
     */
    public void showError(int code, Object detail) {
        Logger.error("更新错误：" + code + " " + detail);
        errorText.setText(context.getString(R.string.update_error, code) + (detail == null ? "" : " " + detail));
        errorText.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    void restart() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The new task clears the old one, and then the current process is killed, so the app
        // comes back in a fresh process.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        Process.killProcess(Process.myPid());
    }
}
