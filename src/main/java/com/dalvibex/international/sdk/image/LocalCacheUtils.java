/*
 * Disk cache of bitmaps in a subdirectory of the app's cache directory, one file per URL, named by
 * DesTool.Md5 of the URL. Reads decode the file if it exists. Writes compress the bitmap to PNG in
 * a temporary file and rename it onto the target. Every method reaches the cache directory through
 * AppUtils.getContext, so AppUtils.init must have run first.
 */
package com.dalvibex.international.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.DesTool;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 本地缓存，文件名为url的md5
 */
public class LocalCacheUtils {
    private static final String CACHE_DIR = "wan_image_cache";

    /**
     * Creates the directory on demand, so a read, write or delete can each create it. The same URL
     * maps to the same file name every time.
     */
    private File getCacheFile(String url) {
        File dir = new File(AppUtils.getContext().getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, DesTool.Md5(url));
    }

    /**
     * Returns null when the file is absent; a file that BitmapFactory cannot decode also yields
     * null.
     */
    public Bitmap getBitmapFromLocal(String url) {
        File file = getCacheFile(url);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public void setBitmapToLocal(String url, Bitmap bitmap) {
        FileOutputStream outputStream = null;
        File file = getCacheFile(url);
        // written aside and renamed, so a reader never sees half a file
        File part = new File(file.getPath() + ".part" + Thread.currentThread().getId());
        try {
            outputStream = new FileOutputStream(part);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            // Cleared so the finally block does not close the stream a second time.
            outputStream = null;
            // The rename is the only step that makes the entry visible to getBitmapFromLocal.
            part.renameTo(file);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is still set here only when compress or close threw before it was
            // cleared.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void deleteCache(String url) {
        File file = getCacheFile(url);
        if (file.exists()) {
            file.delete();
        }
    }
}
