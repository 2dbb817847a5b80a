/*
 * Static readers for app settings. Four come from manifest meta-data keys: channel class, game
 * channel id, server URL and app id. It also gives an MD5 hex digest of the first signing
 * certificate and a JSON event config read from an asset. The last two return an empty string or
 * null on failure instead of throwing.
 */
package com.dorvolin.template.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class AppUtils2 {
    private static final String EVENT_CONFIG_FILE = "dorvolin_event_config.json";

    public static String getChannelClassName(Context context) {
        return ManifestMetaData.getMetaDataString(context, "DORVOLIN_CHANNEL_CLASS");
    }

    public static int getGameChannelId(Context context) {
        // The integer key is read through ManifestMetaReader, while the string keys use
        // ManifestMetaData.
        return ManifestMetaReader.getMetaDataInt(context, "DORVOLIN_GAME_CHANNEL_ID");
    }

    public static String getServerUrl(Context context) {
        return ManifestMetaData.getMetaDataString(context, "DORVOLIN_SERVER_URL");
    }

    public static String getAppId(Context context) {
        return ManifestMetaData.getMetaDataString(context, "DORVOLIN_APP_ID");
    }

    /**
     * 应用签名的md5
     */
    public static String getAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Only the first certificate is hashed, so an app signed with several keys is
            // identified by that one alone.
            byte[] cert = info.signatures[0].toByteArray();
            return HexDigestUtil.md5Hex(cert, 0, cert.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string on any failure, including a missing package or an empty
        // signature array.
        return "";
    }

    /**
     * 事件统计配置（assets）
     */
    public static JSONObject getEventConfig(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(EVENT_CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            // Copies the asset in 1 KB chunks until read returns -1 at end of stream.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            // Decoded as UTF-8. A missing asset, a read error or invalid JSON all end in a null
            // return.
            return new JSONObject(new String(out.toByteArray(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the asset stream is closed after success as well as after
            // failure.
            IoUtils.closeQuietly(in);
        }
        return null;
    }
}
