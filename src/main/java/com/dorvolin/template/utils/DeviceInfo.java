/*
 * Static getters that return raw Build fields as the platform reports them: the OS release, the
 * primary CPU ABI, the product name and the model.
 */
package com.dorvolin.template.utils;

import android.os.Build;

/**
 * 日志文件头部的设备信息
 */
public class DeviceInfo {

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCpu() {
        return Build.CPU_ABI;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
