/*
 * In-memory LRU cache of bitmaps keyed by URL, whose capacity and entry sizes are both counted in
 * kilobytes.
 */
package com.dalvibex.international.sdk.image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存缓存
 */
public class MemoryCacheUtils {
    private LruCache<String, Bitmap> lruCache;

    public MemoryCacheUtils() {
        // 使用最大可用内存的1/8，单位KB
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        lruCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Must use the same unit as cacheSize. Integer division makes a bitmap under 1024
                // bytes count as 0.
                return value.getByteCount() / 1024;
            }
        };
    }

    public Bitmap getBitmapFromMemory(String url) {
        return lruCache.get(url);
    }

    public void setBitmapToMemory(String url, Bitmap bitmap) {
        lruCache.put(url, bitmap);
    }
}
