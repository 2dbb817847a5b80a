/*
 * Android file helpers: downloading a URL through the system DownloadManager, saving a Bitmap into
 * the device gallery, and appending timestamped text to a per-user log file. The two path fields
 * are computed once when the class loads, so AppUtils must already hold a context by then. Errors
 * are caught and printed, logged or shown as a toast instead of being thrown.
 */
package com.dalvibex.international.sdk.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class FileUtils {
    /**
     * The public DCIM folder, where saveImage writes its temporary PNG before handing it to
     * MediaStore.
     */
    private static String imgPath = Environment.getExternalStoragePublicDirectory
            (Environment.DIRECTORY_DCIM).getAbsolutePath();
    /**
     * A folder named after the app's package in the external storage root. writeStringToFile keeps
     * one file per user here.
     */
    private static String contentPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                                        File.separator +
                                        AppUtils.getContext().getPackageName();

    /**
     * 下载apk
     *
     * @param url 下载链接
     */
    public static void download(String url) {
        DownloadManager downloadManager;
        long downloadId;
        try {
            downloadManager = (DownloadManager) AppUtils.getContext()
                    .getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            // The saved name is epoch seconds, an underscore and everything after the URL's last
            // slash, including any query string. Two downloads of the same URL in different
            // seconds therefore get distinct names.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, System.currentTimeMillis() / 1000 + "_" + url.substring(url.lastIndexOf("/") + 1));
            request.setDescription("wan_tips_download");
            request.setMimeType("application/vnd.android.package-archive");
            // 在系统下载界面中显示
            request.setVisibleInDownloadsUi(true);
            // The id's decimal string is stored in SpUtil as a true flag. Without a
            // DownloadManager the stored key is "0".
            downloadId = downloadManager != null ? downloadManager.enqueue(request) : 0;
            SpUtil.put(String.valueOf(downloadId), true);
        } catch (Exception e) {
            LogUtil.i("download error: " + e.getMessage());
            ToastUtil.showShort("wan_tips_download_error");
        }
    }

    /**
     * 保存bitmap图片
     *
     * @param bitmap 图片
     */
    public static void saveImage(Bitmap bitmap) {
        File dir = new File(imgPath);
        Context context = AppUtils.getContext();
        // 判断文件夹是否存在
        if (!dir.exists()) {
            dir.mkdirs();
        }

        // The file name is the current epoch milliseconds plus ".png".
        String fName = String.valueOf(System.currentTimeMillis()) + ".png";

        try {
            File file = new File(dir, fName);
            // 如果文件不存在就创建文件
            if (!file.exists()) {
                file.createNewFile();
            }
            // 打开输出流
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // bitmap压缩成png格式写入流
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                // 写入到文件
                fileOutputStream.flush();
            }

            // 其次需要把图片插入到系统相册
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fName, null);

            // 最后通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                    .fromFile(file)));
            // Deleting runs after insertImage has read the file by path, so these steps must stay
            // in this order. The gallery keeps the copy MediaStore stored.
            file.delete();
            ToastUtil.showLong(AppUtils.getContext().getString(ResourceUtil.getResStr("wan_toast_screen_shot_ok")));

            // The bitmap is recycled here, so callers must not draw it afterwards. If an exception
            // occurs earlier, it is left unrecycled.
            bitmap.recycle();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 追加保存string到当前用户的记录文件
     */
    public static synchronized void writeStringToFile(String string) {
        // The method is synchronized on the class, so concurrent calls cannot interleave their
        // header and text in the same file.
        FileWriter fileWriter = null;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(System.currentTimeMillis());
            // Timestamps use a fixed UTC+8 zone whatever the device's own zone is.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            String format = formatter.format(date);
            LogUtil.i("record:" + format);

            File storeDir = new File(contentPath);
            if (!storeDir.exists()) {
                // mkdir creates only this one folder level under the storage root.
                storeDir.mkdir();
            }
            // There is one file per SpUtil user id. Each call appends a CRLF, a starred timestamp
            // header, a CRLF, the text and a final CRLF.
            File file = new File(contentPath + "/" + SpUtil.getUserId() + ".md");

            // true = append file
            fileWriter = new FileWriter(file, true);
            fileWriter.write("\r\n");
            fileWriter.write("************** " + format + " ******************");
            fileWriter.write("\r\n");

            fileWriter.write(string);
            fileWriter.write("\r\n");

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The writer is closed in finally so the file handle is released even when a write
            // fails.
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
