/*
 * Runs one download-and-unpack job and reports its outcome to a DownloadListener2. The archive is
 * saved as name.download, where name comes from fileName(url). UnzipTask reports into an
 * UnzipResult, whose stored error run rethrows. The temporary file is deleted on every path after
 * it is written. The public static helpers open, save and fileName can be used without starting a
 * thread.
 */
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
            HttpURLConnection conn = open(url);
            int code = conn.getResponseCode();
            // A non-200 status ends the run before any file is written, and only the status code
            // is reported.
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.error("下载失败，状态码：" + code + " " + url);
                conn.disconnect();
                listener.onDownloadFailedCode(code);
                return;
            }
            save(conn, zip, false, new Progress() {
                long lastPercent = -1;

                @Override
                public void onProgress(long done, int total) {
                    // With a known length, progress is reported only when the whole percent
                    // changes. For a 200000-byte body read in full 8192-byte chunks, 8192 is 4%
                    // and 16384 is 8%. With total -1 the percent is the byte count itself, so
                    // every chunk is reported, and the bytes so far are passed on as the total.
                    long percent = total > 0 ? done * 100L / total : done;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        listener.onDownloadProgress((int) done, total > 0 ? total : (int) done);
                    }
                }
            });
            if (!FileVerifier.getInstance().check(name, zip) || !isZip(zip)) {
                FileCopier.delete(zip, false);
                listener.onVerifyFailed(name);
                return;
            }
            UnzipResult result = new UnzipResult();
            new UnzipTask(new FileInputStream(zip), destDir, result).unzip();
            // The archive is deleted before the unzip error is checked, so it is removed on
            // failure too. The throw sends that error through the catch to onDownloadError.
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

    /**
     * Told after each chunk written: the bytes so far and the content length (-1 when unknown).
     */
    public interface Progress {
        void onProgress(long done, int total);
    }

    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    /**
     * Writes the body of an answered connection to file and closes the connection. With
     * stopOnInterrupt an interrupted thread stops before the next chunk is written: false.
     */
    public static boolean save(HttpURLConnection conn, File file, boolean stopOnInterrupt, Progress progress) throws IOException {
        // getContentLength gives -1 when the server sends no length, and that value reaches
        // progress unchanged.
        int total = conn.getContentLength();
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int len;
            while ((len = in.read(buf)) != -1) {
                // The check comes after a read but before that chunk is written, so an interrupted
                // save returns false with the file holding only the earlier chunks. The finally
                // block still closes both streams and the connection.
                if (stopOnInterrupt && Thread.currentThread().isInterrupted()) {
                    return false;
                }
                out.write(buf, 0, len);
                done += len;
                progress.onProgress(done, total);
            }
        } finally {
            out.close();
            in.close();
            conn.disconnect();
        }
        return true;
    }

    static boolean isZip(File file) {
        try {
            // Opening the file as a ZipFile reads its central directory, so a truncated or non-zip
            // file throws and gives false.
            new ZipFile(file).close();
            return true;
        } catch (IOException e) {
            Logger.error("不是有效的压缩包：" + file, e);
            return false;
        }
    }

    public static String fileName(String url) {
        String path = url;
        // The query is dropped before taking the text after the last slash: a/b/c.zip?x=1 gives
        // c.zip, a URL ending in / gives an empty name, and a URL with no slash is returned whole.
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
            // Only the last error is kept; a later onError overwrites an earlier one.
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
