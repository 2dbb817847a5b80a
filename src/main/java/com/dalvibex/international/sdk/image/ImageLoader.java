/*
 * Loads a bitmap into an ImageView by URL. It tries the in-memory LRU cache first, then the
 * on-disk cache, then a download on the shared five-thread pool. A disk hit is copied into memory,
 * and a downloaded bitmap is stored in both caches before it is shown. The view's tag records the
 * URL it last asked for, so a late download is shown only if the view still wants that URL. A
 * single instance, created lazily, holds both caches and a main-looper Handler.
 */
package com.dalvibex.international.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dalvibex.international.sdk.thread.ThreadPoolProxyFactory;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片加载：内存 -> 本地 -> 网络
 */
public class ImageLoader {
    /**
     * Assigned by getInstance on first use.
     */
    private static ImageLoader instance;

    private MemoryCacheUtils memoryCache;
    private LocalCacheUtils localCache;
    /**
     * Bound to the main looper, so work posted here from a pool thread runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
        memoryCache = new MemoryCacheUtils();
        localCache = new LocalCacheUtils();
    }

    public static ImageLoader getInstance() {
        if (instance == null) {
            // The second check inside the lock stops a thread that waited on the lock from
            // building another instance.
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public MemoryCacheUtils getMemoryCache() {
        return memoryCache;
    }

    public LocalCacheUtils getLocalCache() {
        return localCache;
    }

    /**
     * On a cache hit, the lookup, including the disk read and decode, and setImageBitmap all run
     * on the calling thread; only the network step leaves it.
     */
    public void loadImageView(final ImageView imageView, final String url) {
        // With a null view or a null or empty URL nothing happens, and the view's tag is left
        // unchanged.
        if (imageView == null || TextUtils.isEmpty(url)) return;
        // The tag is set before any lookup so the posted check after a download can compare
        // against the latest request for this view.
        imageView.setTag(url);

        Bitmap bitmap = memoryCache.getBitmapFromMemory(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }

        bitmap = localCache.getBitmapFromLocal(url);
        if (bitmap != null) {
            // Copying the disk hit into memory lets the next call for this URL return without
            // touching the disk.
            memoryCache.setBitmapToMemory(url, bitmap);
            imageView.setImageBitmap(bitmap);
            return;
        }

        ThreadPoolProxyFactory.getNormalThreadPoolProxy().execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap netBitmap = download(url);
                // After a failed download the view keeps what it showed and nothing is cached, so
                // a later call for the URL tries the network again.
                if (netBitmap == null) return;
                // Both caches are filled on the pool thread before the result is posted, so a call
                // arriving meanwhile finds the bitmap in memory.
                memoryCache.setBitmapToMemory(url, netBitmap);
                localCache.setBitmapToLocal(url, netBitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // the view may have been given another url meanwhile
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(netBitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the decoded bitmap for an HTTP 200 reply, with 5000 ms connect and read timeouts.
     * Any other status, any exception, or bytes that BitmapFactory cannot decode give null. The
     * connection is disconnected in the finally block whenever it was opened.
     */
    private Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                return bitmap;
            }
            LogUtil.e("can't load: " + url);
        } catch (Exception e) {
            LogUtil.e("load image error: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
