/*
 * Runs move on its own thread and reports to the listener once: onSoMoved with dst after move
 * returns, or onSoMoveFailed with the IOException after logging it. Files moved before a failure
 * stay in dst.
 */
package my.alvinex.moyu.unzip;

import java.io.File;
import java.io.IOException;

import my.alvinex.moyu.util.FileCopier;
import my.alvinex.moyu.util.Logger;

/**
 * Moves everything in src into dst, replacing files of the same name, then reports dst.
 */
public class FileMoveThread extends Thread {
    File src;
    File dst;
    FileMoveListener listener;

    public FileMoveThread(File src, File dst, FileMoveListener listener) {
        this.src = src;
        this.dst = dst;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            move(src, dst);
            listener.onSoMoved(dst);
        } catch (IOException e) {
            Logger.error("移动文件失败：" + src + " -> " + dst, e);
            listener.onSoMoveFailed(e);
        }
    }

    /**
     * Works depth first: a subdirectory is moved into the target of the same name, then the
     * emptied source directory is deleted. A file first removes any existing target, then is
     * renamed; when rename fails it is copied and the source deleted. If from cannot be listed, to
     * is still created, but left empty.
     */
    static void move(File from, File to) throws IOException {
        if (!to.exists() && !to.mkdirs()) {
            throw new IOException("无法创建目录：" + to);
        }
        File[] files = from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                move(file, target);
                // File.delete only removes an empty directory, so a subdirectory with anything
                // left in it stays in place.
                file.delete();
                continue;
            }
            if (target.exists()) {
                FileCopier.delete(target, true);
            }
            if (!file.renameTo(target)) {
                FileCopier.copyFile(file, target);
                file.delete();
            }
        }
    }
}
