/*
 * Collects every regular file under srcDir first, then writes them one by one into a single zip
 * stream, reporting progress after each entry. The listener gets exactly one final call:
 * onZipFinished after the stream is closed, or error after logging an IOException. Empty
 * directories get no entry, and an srcDir that cannot be listed gives an empty zip.
 */
package my.alvinex.moyu.unzip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import my.alvinex.moyu.util.Logger;

/**
 * Zips every file under srcDir, by its path relative to srcDir, into destZipPath.
 */
public class ZipThread extends Thread {
    File srcDir;
    String destZipPath;
    ZipListener listener;

    public ZipThread(File srcDir, String destZipPath, ZipListener listener) {
        this.srcDir = srcDir;
        this.destZipPath = destZipPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        List<File> files = new ArrayList<>();
        collect(srcDir, files);
        File dest = new File(destZipPath);
        dest.getParentFile().mkdirs();
        // The base ends with a separator, so cutting it off leaves no leading slash. For example,
        // srcDir /data/x and file /data/x/a/b.txt give the entry "a/b.txt".
        String base = srcDir.getAbsolutePath() + File.separator;
        try {
            ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dest));
            try {
                byte[] buf = new byte[8192];
                for (int i = 0; i < files.size(); i++) {
                    File file = files.get(i);
                    // This works because collect builds each child from its parent File, so every
                    // absolute path begins with srcDir's absolute path.
                    zip.putNextEntry(new ZipEntry(file.getAbsolutePath().substring(base.length()).replace(File.separatorChar, '/')));
                    InputStream in = new FileInputStream(file);
                    try {
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            zip.write(buf, 0, len);
                        }
                    } finally {
                        in.close();
                    }
                    zip.closeEntry();
                    // Progress counts files, not bytes: three files report 1/3, 2/3, then 3/3.
                    listener.onZipProgress(i + 1, files.size());
                }
            } finally {
                zip.close();
            }
        } catch (IOException e) {
            Logger.error("压缩失败：" + srcDir + " -> " + destZipPath, e);
            listener.error();
            return;
        }
        listener.onZipFinished();
    }

    /**
     * Recursive walk that adds only non-directories; a directory that lists as null adds nothing.
     */
    static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }
}
