/*
 * Ensures every floating-window image URL is in ImageLoader's local cache, then reports completion
 * through the callback. URLs already cached count as done at once. The rest are fetched with GET
 * on the normal thread pool, scaled to 46dp high and written to both the memory and the local
 * cache. Each URL is removed from a pending list under a lock whether it loads, fails or is not an
 * image. The callback fires when that list is empty, so it may run on the constructor's thread or
 * on a pool thread.
 */
package com.dalvibex.international.sdk.floatview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.dalvibex.international.sdk.image.ImageLoader;
import com.dalvibex.international.sdk.thread.ThreadPoolProxyFactory;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 浮窗图片下载
 */

public class FloatImageDownload {

    public interface OnDownLoadFinishBack {
        void onFinish();
    }

    private OnDownLoadFinishBack downLoadFinishBack;
    private List<String> imageDownloadList;

    /**
     * A null or empty list reports completion immediately, before the constructor returns, and
     * leaves imageDownloadList null.
     */
    public FloatImageDownload(List<String> download, OnDownLoadFinishBack downLoadFinishBack) {
        this.downLoadFinishBack = downLoadFinishBack;
        if (download == null || download.size() == 0) {
            downLoadFinishBack.onFinish();
            return;
        }

        imageDownloadList = new ArrayList<>();
        // The pending list is a copy, so the caller's list is not changed as URLs complete.
        imageDownloadList.addAll(download);
        for (String item : download) {
            Bitmap bitmap = ImageLoader.getInstance().getLocalCache().getBitmapFromLocal(item);
            if (bitmap != null) {
                finish(item);
                continue;
            }
            // Only cache misses reach the network; one task per URL runs on the shared pool.
            Runnable run = getRun(item);
            ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(run);
        }
    }

    private void finish(String url) {
        // The constructor loop and pool threads both call this, so the removal and the empty check
        // share one lock and the size check sees every removal made so far.
        synchronized (FloatImageDownload.this) {
            imageDownloadList.remove(url);

            if (imageDownloadList.size() == 0) {
                LogUtil.i("download finish");
                downLoadFinishBack.onFinish();
            }
        }
    }

    private Runnable getRun(final String url) {
        return new Runnable() {
            @Override
            public void run() {
                // Declared outside the try so the finally block can disconnect it on every path.
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestMethod("GET");
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();

                        // A response that does not decode as an image gives null; it is logged and
                        // still counted as finished so the callback can fire.
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (bitmap == null) {
                            LogUtil.e("this is not a bitmap: " + url);
                            finish(url);
                            return;
                        }

                        // 按比例缩放到 46dp 高
                        DisplayMetrics metrics = AppUtils.getContext().getResources().getDisplayMetrics();
                        final float density = metrics.density;
                        // Rounded pixel height for 46dp; at density 2.0 this is (int) (92 + 0.5) =
                        // 92.
                        int targetHeight = (int) (46.0f * density + 0.5f);
                        // The width keeps the aspect ratio using integer math: a 200x100 image at
                        // 92 px high becomes 200 * 92 / 100 = 184 px wide.
                        Bitmap adaptedBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * targetHeight / bitmap.getHeight(), targetHeight, false);

                        ImageLoader.getInstance().getMemoryCache().setBitmapToMemory(url, adaptedBitmap);
                        ImageLoader.getInstance().getLocalCache().setBitmapToLocal(url, adaptedBitmap);
                        finish(url);
                    } else {
                        LogUtil.e("can't load: " + url);
                        finish(url);
                    }
                } catch (IOException e) {
                    // I/O errors, including timeouts after 5 seconds, are likewise counted as
                    // finished.
                    e.printStackTrace();
                    finish(url);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        };
    }
}
