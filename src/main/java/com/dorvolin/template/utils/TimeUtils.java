/*
 * Gives the current Unix time as text in whole seconds, dropping the milliseconds.
 */
package com.dorvolin.template.utils;

public class TimeUtils {

    /**
     * 当前时间，单位秒
     */
    public static String getCurrentTime() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
