/*
 * Reads a JSON object packed into the app's own APK, from the first ZIP entry whose name starts
 * with "META-INF/package_config", once per process through a lazily created singleton. The entry
 * may hold plain or Base64-encoded JSON. If the entry is absent or unreadable, json stays null,
 * and getInt and getString return -1 and null.
 */
package com.dalvibex.international.sdk.config;

import android.util.Base64;

import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MetaConfig {

    private JSONObject json;
    private static volatile MetaConfig instance;


    private MetaConfig(){
        json=null;
        // sourceDir is the path of the installed base APK, which can be opened as a ZIP file.
        String localPath = AppUtils.getContext().getApplicationInfo().sourceDir;
        ZipFile apkFile = null;
        try{
            apkFile = new ZipFile(localPath);
            Enumeration<? extends ZipEntry> entries =  apkFile.entries();
            while(entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String name = zipEntry.getName();
                // Matching is by prefix, so any name that continues after package_config
                // qualifies. Because of the break below, only the first match in entry order is
                // read.
                if (name.startsWith("META-INF/package_config")) {
                    InputStream inputStream = apkFile.getInputStream(zipEntry);

                    byte bufferBytes[] = new byte[1024];
                    ByteArrayOutputStream stringBuffer = new ByteArrayOutputStream();
                    int length = -1;
                    while((length = inputStream.read(bufferBytes)) != -1){
                        stringBuffer.write(bufferBytes,0,length);
                    }
                    inputStream.close();

                    String str = stringBuffer.toString();
                    String decodeStr = null;
                    try {
                        // Decoded text replaces the raw content only when it is wrapped in braces;
                        // plain JSON is parsed as read.
                        byte[] tmp = Base64.decode(str.getBytes(), Base64.DEFAULT);
                        decodeStr = new String(tmp, "UTF8");
                    } catch (Exception e){
                        // content is not Base64, use it as is
                    }

                    if (decodeStr != null && decodeStr.startsWith("{")
                            && decodeStr.endsWith("}")) {
                        str=decodeStr;
                    }

                    json=new JSONObject(str);
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            LogUtil.e("MetaConfig:json Formatting error");
            e.printStackTrace();
        } finally {
            // Closes the APK whether the scan found the entry, failed to read it or failed to
            // parse it.
            try {
                if (apkFile != null) {
                    apkFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public static MetaConfig instance(){
        if(instance==null){
            synchronized (MetaConfig.class){
                if(instance==null){
                    instance = new MetaConfig();
                }
            }
        }
        return instance;
    }

    /**
     * -1 is returned for a missing config, a missing key and a non-numeric value alike, so a
     * stored -1 cannot be told apart from these cases.
     */
    public int getInt(String key){
        if(json==null){
            LogUtil.e("getInt , MetaConfig is not exist");
            return -1;
        }

        int num=-1;
        try {
            num=json.getInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Returns null when no entry was found or its content failed to parse.
     */
    public JSONObject getJson(){
        return json;
    }

    public String getString(String key){
        if(json==null){
            LogUtil.e("getString , MetaConfig is not exist");
            return null;
        }

        String text=null;
        try {
            text=json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text;
    }

}
