package my.alvinex.moyu.unzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipFile;

import my.alvinex.moyu.util.FileCopier;
import my.alvinex.moyu.util.FileVerifier;
import my.alvinex.moyu.util.Logger;

/**
 * Downloads a zip into destDir, checks it (md5 map, zip directory), unzips it there and deletes
 * it. Progress is reported at each new percent.
 */
public class DownloadThread extends Thread {
    String url;
    String destDir;
    DownloadListener2 listener;

    public DownloadThread(String url, String destDir, DownloadListener2 listener) {
        this.url = url;
        this.destDir = destDir;
        this.listener = listener;
    }

    @Override
    public void run() {
        String name = fileName(url);
        File dir = new File(destDir);
        dir.mkdirs();
        File zip = new File(dir, name + ".download");
        Logger.info("下载：" + url + " 到：" + destDir);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.error("下载失败，状态码：" + code + " " + url);
                conn.disconnect();
                listener.onDownloadFailedCode(code);
                return;
            }
            int total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(zip);
            try {
                byte[] buf = new byte[8192];
                int done = 0;
                long lastPercent = -1;
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    long percent = total > 0 ? done * 100L / total : done;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onDownloadProgress(done, total > 0 ? total : done);
                    }
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (!FileVerifier.getInstance().check(name, zip) || !isZip(zip)) {
                FileCopier.delete(zip, false);
                listener.onVerifyFailed(name);
                return;
            }
            UnzipResult result = new UnzipResult();
            new UnzipTask(new FileInputStream(zip), destDir, result).unzip();
            FileCopier.delete(zip, false);
            if (result.error != null) {
                throw result.error;
            }
            listener.onDownloadFinished();
        } catch (Exception e) {
            Logger.error("下载异常：" + url, e);
            FileCopier.delete(zip, false);
            listener.onDownloadError(e);
        }
    }

    static boolean isZip(File file) {
        try {
            new ZipFile(file).close();
            return true;
        } catch (IOException e) {
            Logger.error("不是有效的压缩包：" + file, e);
            return false;
        }
    }

    static String fileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    static class UnzipResult implements UnzipListener {
        Exception error;

        @Override
        public void onEmptyInput() {
        }

        @Override
        public void onError(Exception exception) {
            error = exception;
        }

        @Override
        public void onProgress(int current, int total) {
        }

        @Override
        public void onSuccess() {
        }
    }
}
