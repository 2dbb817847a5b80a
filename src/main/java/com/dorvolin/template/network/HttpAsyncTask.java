/*
 * Runs one BaseRequest on a background thread and hands its raw reply text back on the main
 * thread. onPreExecute may show a LoadingDialog, doInBackground sends the request through
 * HttpClient, and onPostExecute passes the text to handleResult. handleResult dismisses the
 * dialog, shows a toast for network or server errors and then calls the callback. The showLoading
 * and showError flags must be set before the task is executed, because onPreExecute and
 * handleResult read them.
 */
package com.dorvolin.template.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dorvolin.template.dialog.LoadingDialog;
import com.dorvolin.template.request.BaseRequest;
import com.dorvolin.template.utils.FileLogger;
import com.dorvolin.template.utils.ResourceUtils;
import com.dorvolin.template.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class HttpAsyncTask extends AsyncTask {
    protected static final String METHOD_POST = "POST";
    protected static final String METHOD_GET = "GET";
    protected static final String METHOD_PUT = "PUT";

    private ResponseCallback callback;
    private BaseRequest request;
    private Context context;
    private LoadingDialog loadingDialog;
    private boolean showLoading = true;
    private boolean showError = true;

    protected HttpAsyncTask(Context context, BaseRequest request, ResponseCallback callback) {
        this.request = request;
        this.callback = callback;
        this.context = context;
    }

    /**
     * The params are ignored; the method, URL and body all come from the BaseRequest given to the
     * constructor.
     */
    protected String sendRequest(String... params) {
        return HttpClient.executeRequest(request);
    }

    protected void handleResult(String response) {
        if (loadingDialog != null && context != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // An empty reply, which HttpClient returns after every attempt fails, shows a connection
        // toast here and still reaches the callback below.
        if (TextUtils.isEmpty(response)) {
            FileLogger.error("response == null");
            ToastUtils.show(context, ResourceUtils.getString(context, "com_dorvolin_connection_fail"));
        }
        if (callback != null) {
            // ret defaults to false when absent, so a reply without it shows msg as an error
            // toast. Text that is not valid JSON goes to the callback as well, whose response
            // parse reads it as a failure.
            try {
                JSONObject responseObj = new JSONObject(response);
                if (!responseObj.optBoolean("ret")) {
                    if (isShowError()) {
                        ToastUtils.show(context, responseObj.optString("msg", ""));
                    }
                }
                callback.onResponse(response);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onResponse(response);
            }
        }
    }

    protected void setShowLoading(boolean show) {
        showLoading = show;
    }

    protected boolean isShowLoading() {
        return showLoading;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public boolean isShowError() {
        return showError;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The cast holds because HttpRequest executes the task with a String array, which the raw
        // varargs pass through unchanged as params.
        return sendRequest((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        // The dialog needs an Activity context; with an application context or a cleared weak
        // reference no dialog is shown, and handleResult then has nothing to dismiss.
        if (showLoading && loadingDialog == null && context != null && context instanceof Activity) {
            loadingDialog = new LoadingDialog.Builder(context).create();

            loadingDialog.show();
        }
    }
}
