/*
 * Sends messages to Android's log, under a fixed tag or one the caller gives. Like the file
 * logger, it reads a showLog flag from a properties file under external storage at class load. It
 * reads that file again on each call while neither forceLog nor the flag is set. The flag only
 * decides whether the file is read again: every method logs its message either way, and nothing is
 * written to a file.
 */
package com.dorvolin.template.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Logger {

    /**
     * 为 true 时不再重新读取配置。
     */
    public static boolean forceLog = false;

    private static String tag = "min77";
    /**
     * Set true only by loadConfig and never reset here. Together with forceLog it only stops the
     * repeated config reads.
     */
    private static boolean showLog = false;

    /**
     * 配置文件路径（隐藏起来）。
     */
    private static String configFileName = HexDigestUtilAlt.md5HexString("yoyolog.properties");
    /**
     * Uses the same folder and file-name scheme as FileLogger, but hashes the name through
     * HexDigestUtilAlt. It is declared after configFileName and before the static block, so all
     * are set in order.
     */
    private static String configPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "min77" + File.separator + configFileName;

    static {
        loadConfig();
    }

    /**
     * Only IOException is caught here. Any runtime exception from reading goes to the caller,
     * including out of the static initializer on first use of the class.
     */
    private static void loadConfig() {
        Properties config;
        try {
            config = readProperties(configPath);
            if (config != null) {
                String flag = config.getProperty("showLog", "");
                if ("true".equalsIgnoreCase(flag)) {
                    showLog = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void debug(String msg) {
        // This condition only gates reading the config again; the Log.d call below runs whether
        // logging is enabled or not.
        if (!(forceLog || showLog)) {
            loadConfig();
        }
        Log.d(tag, msg);
    }

    /**
     * The tag parameter shadows the static field, so this overload logs under the caller's tag.
     * The other two-argument overloads below behave the same way.
     */
    public static void debug(String tag, String msg) {
        if (!(forceLog || showLog)) {
            loadConfig();
        }
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        if (!(forceLog || showLog)) {
            loadConfig();
        }
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (!(forceLog || showLog)) {
            loadConfig();
        }
        Log.e(tag, msg);
    }

    public static void info(String msg) {
        if (!(forceLog || showLog)) {
            loadConfig();
        }
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (!(forceLog || showLog)) {
            loadConfig();
        }
        Log.i(tag, msg);
    }

    public static void warn(String msg) {
        if (!(forceLog || showLog)) {
            loadConfig();
        }
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (!(forceLog || showLog)) {
            loadConfig();
        }
        Log.w(tag, msg);
    }

    /**
     * 读取配置文件。
     *
     * @param path 配置文件全路径
     * @return 准备好的配置文件
     * @throws IOException 找不到文件或读文件异常
     */
    private static Properties readProperties(String path) throws IOException {
        // Returns null when the file is absent; loadConfig checks for that before reading showLog.
        Properties config = null;
        InputStream in = openInputStream(path);
        if (in != null) {
            config = new Properties();
            config.load(in);
            in.close();
        }
        return config;
    }

    /**
     * 打开输入流。
     *
     * @param path 输入流对应的文件全路径
     * @return 指向指定文件的输入流
     * @throws FileNotFoundException 路径不存在或文件不存在
     */
    private static InputStream openInputStream(String path) throws FileNotFoundException {
        // Returns null for an empty path or for a missing or non-regular file, so a missing config
        // is not an exception.
        InputStream src = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                src = new FileInputStream(file);
            }
        }
        return src;
    }

}
