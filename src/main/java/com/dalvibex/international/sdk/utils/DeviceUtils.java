/*
 * Static readers of device identifiers and build fields, with every context access going through
 * AppUtils. The identifier methods return an empty string for a null result, and getIMei, getMac
 * and getMacAddressFromIp also return an empty string for any exception. The MAC is offered from
 * two sources: the Wi-Fi connection info, or the network interface that holds a non-loopback
 * address.
 */
package com.dalvibex.international.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.UUID;

/**
 * 设备信息
 */
public class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null becomes an empty string, so callers need no null check.
        return androidId == null ? "" : androidId;
    }

    /**
     * 需要READ_PHONE_STATE权限，没有权限时返回空串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMei() {
        // A SecurityException from a missing permission lands in the catch and is logged at info
        // level.
        try {
            TelephonyManager tm = (TelephonyManager) AppUtils.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            String iMei = tm == null ? null : tm.getDeviceId();
            return iMei == null ? "" : iMei;
        } catch (Exception e) {
            LogUtil.i("get imei error: " + e.getMessage());
        }
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMac() {
        try {
            // Taken from the application context, as WifiManager expects, so no activity context
            // is held by the service.
            WifiManager wifiManager = (WifiManager) AppUtils.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Any non-null value is returned as reported, with no check of its form.
            String mac = wifiManager == null ? null : wifiManager.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            LogUtil.i("get mac error: " + e.getMessage());
        }
        return "";
    }

    /**
     * 根据本机IP所在的网卡获取mac地址
     */
    public static String getMacAddressFromIp() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Guards against getNetworkInterfaces returning null when the machine has no
            // interfaces.
            while (interfaces != null && interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // The first interface that has a non-loopback address and a hardware address
                    // wins; the address list serves only to skip loopback entries.
                    if (address.isLoopbackAddress()) continue;
                    byte[] bytes = networkInterface.getHardwareAddress();
                    // Interfaces with no hardware address are skipped, for example tunnels.
                    if (bytes == null || bytes.length == 0) continue;
                    StringBuilder mac = new StringBuilder();
                    for (byte b : bytes) {
                        if (mac.length() > 0) mac.append(":");
                        // Example: bytes 0x0a, 0x1b and -1 give 0a:1b:ff, since %02x prints a
                        // negative byte as its two unsigned hex digits.
                        mac.append(String.format("%02x", b));
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            LogUtil.i("get mac from ip error: " + e.getMessage());
        }
        // Empty when no interface qualifies or an exception is thrown.
        return "";
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getRandomId() {
        // A new random UUID on each call, so the value differs from call to call.
        return UUID.randomUUID().toString();
    }
}
