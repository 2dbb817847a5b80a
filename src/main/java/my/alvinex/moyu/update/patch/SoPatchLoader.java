/*
 * Loads only names ending in ".so", in listFiles order, without going into subdirectories. A
 * missing or unlistable directory is logged and skipped. System.load takes absolute paths.
 */
package my.alvinex.moyu.update.patch;

import android.content.Context;

import java.io.File;

import my.alvinex.moyu.util.Logger;

/**
 * Loads every .so file of a patch directory with System.load.
 */
public class SoPatchLoader {
    public static void load(Context context, String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) {
            Logger.log("So补丁目录不存在：" + dir);
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".so")) {
                Logger.log("加载So：" + file.getAbsolutePath());
                System.load(file.getAbsolutePath());
            }
        }
    }
}
