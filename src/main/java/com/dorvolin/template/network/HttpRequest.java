/*
 * Entry point for sending a BaseRequest: execute checks connectivity, then builds an HttpAsyncTask
 * and runs it on a shared thread pool. When offline and retry is true, it skips the network and
 * passes a made-up failure reply to the callback. The context is held weakly, so a pending request
 * does not keep an Activity alive; the setters must be called before execute.
 */
package com.dorvolin.template.network;

import android.content.Context;

import com.dorvolin.template.request.BaseRequest;
import com.dorvolin.template.utils.NetworkUtils;
import com.dorvolin.template.utils.ResourceUtils;
import com.dorvolin.template.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Between 2 and 4 core threads: with 8 CPUs min(7, 4) gives 4, and with 2 CPUs min(1, 4) gives
     * 1, which the max raises to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1; // 最大线程池
    private static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * The queue of the one executor that every request runs on, capped at 128 waiting tasks.
     */
    private static final BlockingQueue<Runnable> TASK_QUEUE = new LinkedBlockingQueue<Runnable>(
            128);

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "HttpRequestAsyncTask #" + threadNumber.getAndIncrement());
        }
    };

    /**
     * Threads beyond the core size start only once the 128-slot queue is full, and a task that
     * arrives while the queue and all MAX_POOL_SIZE threads are busy is rejected with
     * RejectedExecutionException.
     */
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, TASK_QUEUE, THREAD_FACTORY);

    private WeakReference<Context> contextRef;
    private boolean retry = true;
    private BaseRequest request;
    private ResponseCallback callback;
    private boolean showError = true;

    public HttpRequest(Context context, BaseRequest request, ResponseCallback callback) {
        this.contextRef = new WeakReference<Context>(context);
        this.request = request;
        this.callback = callback;
    }

    public HttpRequest setRetry(boolean retry) {
        this.retry = retry;
        return this;
    }

    public void execute() {
        // When retry is false the request goes ahead even with no network, and HttpClient's
        // retries then end in an empty reply.
        if (!NetworkUtils.isNetworkAvailable(contextRef.get()) && retry) {
            ToastUtils.show(contextRef.get(),
                    ResourceUtils.getString(contextRef.get(), "com_dorvolin_toast_network_unavailable"));
            try {
                JSONObject jsonObject = new JSONObject();
                // ret false and code -404 follow the server's reply layout, so a BaseResponse
                // built from this text reads as failed, with this msg.
                jsonObject.put("ret", false);
                jsonObject.put("code", -404);
                jsonObject.put("msg",
                        ResourceUtils.getString(contextRef.get(), "com_dorvolin_toast_network_unavailable"));
                callback.onResponse(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        HttpAsyncTask task = new HttpAsyncTask(contextRef.get(), request, callback);
        // retry also decides whether the loading dialog appears.
        task.setShowLoading(retry);
        task.setShowError(showError);
        task.executeOnExecutor(EXECUTOR, new String[0]);
    }

    public HttpRequest setShowError(boolean showError) {
        this.showError = showError;
        return this;
    }
}
