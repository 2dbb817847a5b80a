/*
 * Extracts a zip stream into a target directory, either on its own thread through run or on the
 * caller's thread through unzip. unzip reads entries in order and skips directories. Any entry
 * whose resolved path leaves the target aborts the whole run. Names listed through
 * setExcludedNames are skipped, and every other file is written, replacing existing ones while
 * overwriteExisting is set. Progress goes to the listener against an estimate of the stream size,
 * and the listener finally gets onSuccess or onError; a missing stream gets onEmptyInput instead.
 */
package my.alvinex.moyu.unzip;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import my.alvinex.moyu.code.TaskResult;
import my.alvinex.moyu.util.FileCopier;
import my.alvinex.moyu.util.Logger;

public class UnzipTask extends Thread {
    /**
     * Starts as SUCCESS. It becomes FAILURE only through an IOException during extraction, and is
     * read at the end to choose onSuccess or onError.
     */
    int resultCode;
    /**
     * True from the constructor. When false, files already on disk are kept and their entries are
     * only counted in progress.
     */
    boolean overwriteExisting;
    String targetDir;
    InputStream input;
    UnzipListener listener;
    /**
     * Set from input.available(), or to 1 if that call fails; it is the denominator of every
     * progress report.
     */
    public int totalBytes;
    private int progress;
    private String entryPrefix;
    /**
     * Compared with the last path part only; null means nothing is excluded.
     */
    private List<String> excludedNames;

    public UnzipTask(InputStream input, String targetDir, UnzipListener listener) {
        this.overwriteExisting = true;
        this.excludedNames = null;
        this.resultCode = TaskResult.SUCCESS;
        this.input = input;
        this.targetDir = targetDir;
        this.listener = listener;
    }

    /**
     * Caps progress at totalBytes - 1, so only the final onProgress(1, 1) reports completion.
     * Example: totalBytes 1000, progress 900 and an increment of 200 give 1100, which is stored as
     * 999. The listener is called with no null check, so it must be non-null whenever input is.
     */
    private void updateProgress(int incrementBytes) {
        progress += incrementBytes;
        if (progress >= totalBytes) {
            progress = totalBytes - 1;
        }
        this.listener.onProgress(progress, totalBytes);
    }

    public void unzip() {
        Exception ex = null;
        Logger.info("解压到路径:" + targetDir);
        // With no stream, only onEmptyInput is sent, and only when a listener exists; resultCode
        // stays as it was.
        if (input == null) {
            Logger.error("输入流为空");
            if (listener != null) {
                listener.onEmptyInput();
            }
        } else {
            ZipEntry entry;
            ZipInputStream zipInput = new ZipInputStream(input);
            try {
                // available() counts only what can be read without blocking, so it may be below
                // the real size; updateProgress caps any overshoot.
                totalBytes = input.available();
            } catch (IOException e) {
                totalBytes = 1;
                Logger.info("获取输入流大小失败", e);
            }
            Logger.info("UNZip解压到   " + targetDir + "/n压缩文件大小::" + totalBytes);
            BufferedOutputStream buffer = null;
            FileOutputStream output = null;
            try {
                while (true) {
                    entry = zipInput.getNextEntry();
                    if (entry == null) {
                        break;
                    }
                    String fileName = entry.getName();
                    // Directory entries write nothing, because each file's parent directories are
                    // created from its own path below.
                    if (!entry.isDirectory()) {
                        if (entryPrefix != null) {
                            if (fileName.substring(0, entryPrefix.length()).equals(entryPrefix)) {
                                fileName = fileName.substring(entryPrefix.length());
                            }
                        }
                        // Advances progress by the compressed size to match totalBytes, which
                        // counts compressed stream bytes. An unknown size (ZipEntry's -1) counts
                        // as 0.
                        int entrySize = (int) Math.max(entry.getCompressedSize(), 0);
                        File destFile = new File(targetDir + File.separator + fileName);
                        // Throwing here aborts the rest of the archive: the catch marks FAILURE,
                        // and files already written stay on disk.
                        if (!isInsideTargetDir(destFile)) {
                            throw new IOException("Zip entry outside target directory: " + entry.getName());
                        }
                        // The path check above runs first, so even an excluded entry that leaves
                        // the target aborts extraction; excluded files are not written but still
                        // count toward progress.
                        if (shouldExtract(destFile)) {
                            File parentDir = destFile.getParentFile();
                            if (!parentDir.exists()) {
                                parentDir.mkdirs();
                            }
                            if (destFile.exists()) {
                                if (overwriteExisting) {
                                    // The old file is removed so that createNewFile and the stream
                                    // below start from an empty file.
                                    FileCopier.delete(destFile, false);
                                } else {
                                    // existing files are kept and only counted
                                    updateProgress(entrySize);
                                    continue;
                                }
                            }
                            destFile.createNewFile();
                            byte[] buf = new byte[2048];
                            int len;
                            output = new FileOutputStream(destFile);
                            buffer = new BufferedOutputStream(output);
                            // Copies in 2048-byte chunks; read returns -1 at the end of the
                            // current entry, not at the end of the archive.
                            while (true) {
                                len = zipInput.read(buf, 0, 2048);
                                if (len == -1) {
                                    break;
                                }
                                buffer.write(buf, 0, len);
                            }
                            updateProgress(entrySize);
                            // Closed for each entry; the finally block also closes the last pair,
                            // which covers an exception in the middle of a copy.
                            buffer.close();
                            output.close();
                        } else {
                            updateProgress(entrySize);
                        }
                    }
                }
                // Sent after the last entry because updateProgress never reports completion.
                listener.onProgress(1, 1);
                resultCode = TaskResult.SUCCESS;
            } catch (IOException e) {
                // Only IOException is caught; a runtime exception leaves unzip after the finally
                // block, and no listener callback is sent.
                ex = e;
                resultCode = TaskResult.FAILURE;
                Logger.error("解压进程异常：" + ex);
            } finally {
                if (buffer != null) {
                    try {
                        buffer.close();
                    } catch (IOException e) {
                        Logger.error("关闭输出流缓冲区buffer异常：" + e);
                    }
                }
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        Logger.error("关闭输出流异常：" + e);
                    }
                }
                try {
                    zipInput.close();
                } catch (IOException e) {
                    Logger.error("关闭压缩输入流异常：" + e);
                }
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    Logger.error("关闭输入流异常：" + e);
                }
            }
            // ex is non-null whenever resultCode is FAILURE, because only the catch above sets
            // both.
            if (listener != null) {
                if (resultCode == TaskResult.SUCCESS) {
                    listener.onSuccess();
                }
                if (resultCode == TaskResult.FAILURE) {
                    listener.onError(ex);
                }
            }
        }
    }

    /**
     * Canonical paths resolve '..' and symbolic links before the comparison, and the trailing
     * separator keeps a sibling such as /data/out2 from passing for /data/out. Example: with
     * target /data/out, the entry ../x resolves to /data/x and fails.
     */
    private boolean isInsideTargetDir(File f) throws IOException {
        String base = new File(targetDir + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return f.getCanonicalPath().startsWith(base);
    }

    public void setExcludedNames(List<String> excludedNames) {
        this.excludedNames = excludedNames;
    }

    /**
     * Matches exact file names only, so one listed name excludes that name in every folder of the
     * archive.
     */
    public boolean shouldExtract(File f) {
        boolean extract = true;
        if (excludedNames != null) {
            for (int i = 0; i < excludedNames.size(); i++) {
                if (f.getName().equals(excludedNames.get(i))) {
                    extract = false;
                    break;
                }
            }
        }
        return extract;
    }

    @Override
    public void run() {
        unzip();
    }
}
