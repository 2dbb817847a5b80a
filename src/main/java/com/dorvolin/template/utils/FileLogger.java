/*
 * Mirrors messages to Android's log and appends them to a text file on external storage, but only
 * after a properties file under the external storage directory sets showLog to true. The static
 * initializer reads that file when the class loads. While the flag is still off, each logging call
 * reads the file again, so creating the file later turns logging on without a restart. Once
 * enabled, nothing in this class turns it off. File writes share a counter so the device header is
 * written once per class load.
 */
package com.dorvolin.template.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

public class FileLogger {

    /**
     * Set only by loadConfig; once true it stays true, because nothing here resets it.
     */
    public static boolean enabled = false;

    private static String tag = "min77";

    /**
     * 配置文件路径（隐藏起来）。
     */
    private static String configFileName = HexDigestUtil.md5HexString("yoyolog.properties");
    /**
     * The path is the external storage root, then the "min77" folder, then the hashed file name.
     * It is computed once at class init, and static initializers run in textual order, so
     * configFileName must stay declared above this line.
     */
    private static String configPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "min77" + File.separator + configFileName;

    static {
        // Runs after the path fields above have been set; if moved above them, configPath would be
        // null, openInputStream would return null and logging would stay off.
        loadConfig();
    }

    /**
     * Any showLog value other than "true" (in any letter case) leaves the flag as it was. A
     * missing file, a read error or any other Throwable is swallowed, so no logging call ever
     * fails here.
     */
    private static void loadConfig() {
        try {
            Properties config = readProperties(configPath);
            if (config != null) {
                String flag = config.getProperty("showLog", "");
                if ("true".equalsIgnoreCase(flag)) {
                    enabled = true;
                }
            }
        } catch (Throwable e) {
            // ignored
        }
    }


    /**
     * While disabled, every call reads the config file from disk before deciding, which costs file
     * I/O per message. Once enabled, that read is skipped and the message goes to the file first,
     * then to Log.d under the fixed tag.
     */
    public static void debug(String msg) {
        if (!enabled) {
            loadConfig();
        }
        if (enabled) {
            writeToFile(msg);
            Log.d(tag, msg);
        }
    }

    /**
     * writeToFile writes the device header only while this is 0. The header therefore appears once
     * per class load, even though the log file itself persists and keeps growing across runs.
     */
    private static int headerCount = 0;

    /**
     * Same enable check and file-then-logcat order as debug, using Log.e.
     */
    public static void error(String msg) {
        if (!enabled) {
            loadConfig();
        }
        if (enabled) {
            writeToFile(msg);
            Log.e(tag, msg);
        }
    }

    public static void info(String msg) {
        if (!enabled) {
            loadConfig();
        }
        if (enabled) {
            writeToFile(msg);
            Log.i(tag, msg);
        }
    }

    public static void warn(String msg) {
        if (!enabled) {
            loadConfig();
        }
        if (enabled) {
            writeToFile(msg);
            Log.w(tag, msg);
        }
    }

    /**
     * 读取配置文件。
     *
     * @param path 配置文件全路径
     * @return 准备好的配置文件
     * @throws IOException 找不到文件或读文件异常
     */
    private static Properties readProperties(String path) throws IOException {
        // Returns null rather than an empty Properties when the file is absent, and loadConfig
        // treats null as "leave the flag unchanged". The finally closes the stream even when load
        // throws.
        Properties config = null;
        InputStream in = openInputStream(path);
        if (in != null) {
            try {
                config = new Properties();
                config.load(in);
            } finally {
                in.close();
            }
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
        // Returns null for a null or empty path, or for a path that is not an existing regular
        // file, so a missing config is not an exception.
        InputStream src = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.isFile() && file.exists()) {
                src = new FileInputStream(file);
            }
        }
        return src;
    }

    /**
     * Appends to a separate log file at the external storage root, not in the config folder. Each
     * entry is a timestamp separator line, then the device header on the first write only, then
     * the text with no trailing newline.
     */
    private static void writeToFile(String text) {

        FileWriter fileWriter = null;

        try {
            String fileName = "sswlLog.log";
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + fileName;

            File file = new File(filePath);

            // A new file is opened without the append flag and an existing one with it; both end
            // up appending, because a newly created file is empty.
            if (!file.exists()) {
                file.createNewFile();
                fileWriter = new FileWriter(file);
            } else {
                fileWriter = new FileWriter(file, true);
            }
            Date nowtime = new Date();
            // HH gives a 24-hour clock, and aa adds the am/pm marker text of the Chinese locale.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.CHINA);

            fileWriter.write("\n\n ----------------------------------- " + dateFormat.format(nowtime) + " ----------------------------------- \n\n ");

            // 仅首次写入设备信息
            if (headerCount == 0) {
                String devStr = "version: " + DeviceInfo.getVersion()
                        + "\n cpu: " + DeviceInfo.getCpu()
                        + "\n product:" + DeviceInfo.getProduct()
                        + "\n model:" + DeviceInfo.getModel()
                        + "\n";
                fileWriter.write(devStr);
                headerCount++;
            }
            fileWriter.write(text);
            fileWriter.flush();
            // If any write above throws, this close is skipped, so the finally block does the
            // closing. On the normal path the second close has no effect, because closing an
            // already closed Writer does nothing.
            fileWriter.close();
        } catch (IOException e) {
            // IOExceptions are printed and dropped, so callers never see a failure. If the failure
            // happens before the header is written, headerCount stays 0 and the header is tried
            // again next time.
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileWriter);
        }
    }

}
