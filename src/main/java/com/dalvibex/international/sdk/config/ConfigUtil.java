/*
 * Loads four JSON configuration assets once, inside a lazily created singleton, and serves single
 * values from them by key. The constructor reads WanConfig, SDKConfig, WanAdJustConfig and
 * WanAppsFlyConfig through readConfigContent, which accepts plain or Base64-encoded JSON, and
 * parses each into its own object. A missing or unparsable file is only logged, and its object
 * stays null. Each getter family reads from one object, and the families differ in what they
 * return for a missing key.
 */
package com.dalvibex.international.sdk.config;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Base64;

import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtil {

    /**
     * volatile so that the double-checked locking in instance() does not hand out a partly
     * constructed object.
     */
    private static volatile ConfigUtil instance;
    private JSONObject json;
    private JSONObject sdkJson;
    private JSONObject adjustJson;
    private JSONObject afJson;

    /**
     * Each file is parsed in its own try, so one bad file does not stop the others from loading.
     */
    private ConfigUtil() {
        json = null;
        sdkJson = null;
        adjustJson=null;
        afJson=null;

        String configContent = readConfigContent("WanConfig");
        String sdkContent = readConfigContent("SDKConfig");
        String adJustContent = readConfigContent("WanAdJustConfig");
        String afContent = readConfigContent("WanAppsFlyConfig");

        try {
            json = new JSONObject(configContent);
        } catch (Exception e) {
            LogUtil.e("WanConfig file content error！");
        }

        try {
            sdkJson = new JSONObject(sdkContent);
        } catch (Exception e) {
            LogUtil.e("SDKConfig file content error！");
        }

        try {
            adjustJson=new JSONObject(adJustContent);
        }catch (Exception e){
            LogUtil.e("WanAdJustConfig file content error！");
        }

        try {
            afJson=new JSONObject(afContent);
        }catch (Exception e){
            LogUtil.e("WanAppsFlyConfig file content error！");
        }
    }

    /**
     * The lock is taken only while instance is still null; later calls return the shared object
     * without synchronizing. Assets are read through AppUtils.getContext(), so that context must
     * be ready before the first call. Otherwise every read fails, and the singleton keeps null
     * config objects for the rest of the process.
     */
    public static ConfigUtil instance() {
        if (instance == null) {
            synchronized (ConfigUtil.class) {
                if (instance == null) {
                    instance = new ConfigUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the whole asset in 1 KB chunks, then tries Base64 decoding. The decoded text is
     * returned only when it starts with "{" and ends with "}"; otherwise the raw text is returned.
     * A read failure, such as a missing asset, is logged and yields null, which then makes the
     * JSONObject constructor in the caller throw.
     */
    private String readConfigContent(String fileName) {
        String str = null;
        try {

            Context context = AppUtils.getContext();

            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(fileName);
            byte bufferBytes[] = new byte[1024];
            ByteArrayOutputStream stringBuffer = new ByteArrayOutputStream();
            int length = -1;
            while ((length = inputStream.read(bufferBytes)) != -1) {
                stringBuffer.write(bufferBytes, 0, length);
            }
            inputStream.close();

            str = stringBuffer.toString();

            String decodeStr = null;
            try {
                byte[] tmp = Base64.decode(str.getBytes(), Base64.DEFAULT);
                decodeStr = new String(tmp, "UTF8");
            } catch (Exception e) {
                // content is not Base64, use it as is
            }

            if (decodeStr != null && decodeStr.startsWith("{")
                    && decodeStr.endsWith("}")) {
                return decodeStr;
            }

        } catch (Exception ex) {
            LogUtil.e(fileName + " file dismiss or not exit！");
            str = null;
        }

        return str;
    }

    public String getAdjustAppToken(){
        return getAdjustString("adJustAppToken");
    }

    /**
     * Returns false when the key is absent or not a boolean.
     */
    public boolean getAdjustBoolean(String key){
        boolean bool=false;
        try {
            bool=adjustJson.getBoolean(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bool;
    }

    public String getAdjustPayKey(){
        return getAdjustString("adJustPayKey");
    }

    public String getAdjustRegisterKey(){
        return getAdjustString("adJustRegisterKey");
    }

    public String getAdjustSdkSignKey() {
        return getAdjustString("adJustSdkSignKey");
    }

    /**
     * Returns null on a missing key, unlike getConfigString and getSdkString, which return an
     * empty string.
     */
    public String getAdjustString(String key){
        String str=null;
        try {
            str=adjustJson.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Follows the same null-on-missing rule as getAdjustString, applied to afJson.
     */
    public String getAfString(String key){
        String str=null;
        try {
            str=afJson.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public String getChannelId() {
        return getConfigString("channelId");
    }

    public String getChannelKey() {
        return getConfigString("channelKey");
    }

    public String getConfigString(String key) {
        String str = "";
        try {
            str = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public String getGameId() {
        return getConfigString("gameId");
    }


    public String getSdkBaseUrl() {
        return getSdkString("sdkUrl");
    }

    public String getSdkString(String key) {
        String str = "";
        try {
            str = sdkJson.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    public String getSdkTag() {
        return getSdkString("sdkTag");
    }

    public String getSdkVerSion() {
        return getSdkString("sdkVersion");
    }
}
