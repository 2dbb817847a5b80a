/*
 * Reads, writes and deletes UTF-8 text files addressed by a path relative to the root of external
 * storage, acting only while that storage is mounted. Failures are printed or logged rather than
 * thrown, and each method signals them only through its return value, or not at all.
 */
package com.dorvolin.template.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class SdCardFileUtils {

    public static String readSdCardFile(Context context, String fileName) {
        // A null context or empty fileName logs an error and returns an empty string. Unmounted
        // storage and a missing file also return an empty string, but without logging.
        if (context==null || TextUtils.isEmpty(fileName)){
            FileLogger.error("context = null");
            return "";
        }
        String result = "";

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File rootFile = Environment.getExternalStorageDirectory();
            File file = new File(rootFile, fileName);
            if (file.exists() && file.isFile()) {
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(file);
                    InputStreamReader reader = new InputStreamReader(fis, "utf-8");
                    int len = -1;
                    char[] buffer = new char[512];
                    // Reads 512 chars at a time until read returns -1; if an exception occurs
                    // mid-read, the text gathered so far is returned.
                    while ((len = reader.read(buffer)) > -1) {
                        result += new String(buffer, 0, len);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(fis);
                }
            }
        }
        return result;
    }

    public static boolean writeSdCardFile(Context context, String fileName,String content) {
        boolean result = false;
        // An empty fileName or empty content writes nothing and returns false.
        if(TextUtils.isEmpty(fileName)||content==null || TextUtils.isEmpty(content))
            return result;
        FileOutputStream fos = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File rootFile = Environment.getExternalStorageDirectory();
            File file = new File(rootFile, fileName);
            if (!file.exists()) {
                // Creates missing parent directories so that names containing subfolders can be
                // written; an existing file is overwritten, not appended to.
                file.getParentFile().mkdirs();
            }
            try {
                fos = new FileOutputStream(file);
                fos.write(content.getBytes("utf-8"));
                fos.flush();
                // Set to true only once the whole content has been written and flushed.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(fos);
            }
        }
        return result;
    }

    public static void deleteSdCardFile(Context context, String fileName) {
        FileLogger.error("clear content from sd card file called");
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName;
            if (!TextUtils.isEmpty(filePath)) {
                try {
                    File file = new File(filePath);
                    if (file.exists()) {
                        // The delete result is logged only when the file existed; a missing file
                        // is skipped silently.
                        boolean result = file.delete();
                        FileLogger.error("clear content file from sd card path = " + filePath + ", result :" + result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
