/*
 * Closes any Closeable while ignoring null and printing any IOException instead of throwing it, so
 * it can sit in finally blocks.
 */
package com.dorvolin.template.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    /**
     * 关闭 {@link Closeable} 类。
     *
     * @param closeable 待关闭的对象
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
