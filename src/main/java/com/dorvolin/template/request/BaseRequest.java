/*
 * Base for every server request. It gathers a shared set of device and app parameters, lets
 * subclasses add their own fields and an optional channel-info map, and turns the result into the
 * POST body. buildRequestBody sorts the keys and builds a key=value&… string. It signs that string
 * with an MD5 hex digest when SdkConfig.signKey is set, and encrypts the JSON when
 * SdkConfig.aesKey and aesIv are both set. Most device values are cached in static fields shared
 * by all instances and are looked up until a non-empty value is obtained. getRequestUrl fills the
 * {game_channel_id} placeholder in the subclass's getUrl.
 */
package com.dorvolin.template.request;

import android.content.Context;
import android.text.TextUtils;

import com.dorvolin.template.SdkConfig;
import com.dorvolin.template.utils.AppUtils2;
import com.dorvolin.template.utils.CipherUtils;
import com.dorvolin.template.utils.DeviceUtils2;
import com.dorvolin.template.utils.FileLogger;
import com.dorvolin.template.utils.HexDigestUtilAlt;
import com.dorvolin.template.utils.ManifestMetaData;
import com.dorvolin.template.utils.NetworkUtils;
import com.dorvolin.template.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest {
    /**
     * Static caches shared by all requests in the process; an empty string means not fetched yet,
     * so a lookup that returns empty is repeated on each call.
     */
    private static String deviceId = "";
    private static String appVersion = "";
    private static String versionNo = "";
    private static String packageName = "";
    private static String systemVersion = "";
    private static String cpuInfo = "";
    private static String model = "";
    private static String appId = "";
    private static String imei = "";
    private static String imsi = "";
    private static String appSignature = "";
    private static String appName = "";
    private static String screenSize = "";
    private static String rootStatus = "";
    private static String channel = "";
    private static String brand = "";
    private static String netType = "";
    private static String isp = "";

    /**
     * Filled only by buildRequestBody and null until then.
     */
    private String signedParams;
    /**
     * Fixed at construction, so rebuilding the body from the same instance reuses this timestamp.
     */
    private int time;
    /**
     * Per-instance cache, where 0 means not looked up yet.
     */
    private int gameChannelId;
    protected Context context;
    /**
     * Public and static, so a value set before the first request replaces the
     * AppUtils2.getServerUrl lookup for all requests.
     */
    public static String baseUrl;

    private final String platform = "android";

    /**
     * Integer.valueOf throws NumberFormatException if the time string is not a plain integer
     * within int range.
     */
    public BaseRequest(Context context) {
        this.context = context;
        this.time = Integer.valueOf(TimeUtils.getCurrentTime());
    }

    /**
     * Same parsing rule as above, applied to a caller-chosen time string.
     */
    public BaseRequest(Context context, String time) {
        this.context = context;
        this.time = Integer.valueOf(time);
    }

    protected String getBrand() {
        if (TextUtils.isEmpty(brand)) {
            brand = DeviceUtils2.getBrand();
        }
        return brand;
    }

    protected String getModel() {
        if (TextUtils.isEmpty(model)) {
            model = DeviceUtils2.getModel();
        }
        return model;
    }

    protected String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = ManifestMetaData.getChannel(context);
            // Falls back to "examplesdk" when the manifest gives no channel; the fallback is
            // cached too, so the manifest is not read again.
            if (TextUtils.isEmpty(channel)) {
                channel = "examplesdk";
            }
        }
        return channel;
    }

    protected String getSystemVersion() {
        if (TextUtils.isEmpty(systemVersion)) {
            systemVersion = DeviceUtils2.getSystemVersion();
        }
        return systemVersion;
    }

    protected String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils2.getDeviceId(context);
        }
        return deviceId;
    }

    protected String getAppId() {
        if (TextUtils.isEmpty(appId)) {
            appId = AppUtils2.getAppId(context);
        }
        return appId;
    }

    protected String getAppSignature() {
        if (TextUtils.isEmpty(appSignature)) {
            appSignature = AppUtils2.getAppSignature(context);
        }
        return appSignature;
    }

    protected String getAppVersion() {
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = DeviceUtils2.getAppVersion(context);
        }
        return appVersion;
    }

    protected String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = DeviceUtils2.getAppName(context);
        }
        return appName;
    }

    protected String getRootStatus() {
        if (TextUtils.isEmpty(rootStatus)) {
            rootStatus = DeviceUtils2.getRootStatus();
        }
        return rootStatus;
    }

    protected String getPackageName() {
        if (TextUtils.isEmpty(packageName)) {
            packageName = DeviceUtils2.getPackageName(context);
        }
        return packageName;
    }

    protected String getScreenSize() {
        if (TextUtils.isEmpty(screenSize)) {
            screenSize = DeviceUtils2.getScreenSize(context);
        }
        return screenSize;
    }

    protected String getVersionNo() {
        if (TextUtils.isEmpty(versionNo)) {
            versionNo = DeviceUtils2.getVersionNo(context);
        }
        return versionNo;
    }

    /**
     * Fills the placeholder with AppUtils2.getGameChannelId read afresh, not the cached field. For
     * example, an id of 7 turns .../game_channel_id/{game_channel_id} into .../game_channel_id/7.
     * A null or empty getUrl yields an empty string.
     */
    public String getRequestUrl() {
        if (!TextUtils.isEmpty(getUrl())) {
            return getUrl().replace("{game_channel_id}", AppUtils2.getGameChannelId(context) + "");
        }
        return "";
    }

    /**
     * 服务端请求地址
     */
    public abstract String getUrl();

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returning null leaves channel_info out of the body; a non-null map is sent as a JSON string.
     */
    public abstract Map<String, Object> getChannelInfo();

    /**
     * Builds a new HashMap on each call, so subclasses override this, call super and add their own
     * keys; buildRequestBody sends null values as empty strings.
     */
    public Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", getPlatform());
        params.put("game_channel_id", getGameChannelId());
        params.put("device_id", getDeviceId());
        params.put("sdk_version", getSdkVersion());
        params.put("app_version", getAppVersion());
        params.put("package_name", getPackageName());
        params.put("time", time);
        params.put("imei", getImei());
        params.put("imsi", getImsi());
        params.put("system_version", getSystemVersion());
        params.put("screen_size", getScreenSize());
        params.put("brand", getBrand());
        params.put("model", getModel());
        params.put("net_type", getNetType());
        params.put("isp", getIsp());
        params.put("is_root", getRootStatus());
        params.put("app_name", getAppName());
        params.put("version_no", getVersionNo());
        return params;
    }

    /**
     * 构造请求参数
     */
    public String buildRequestBody() {
        // Works in a fixed order: channel info, then parameters, the sorted sign string, the
        // optional signature, and finally optional encryption. The sign string is saved for
        // getSignedParams.
        StringBuffer buffer = new StringBuffer();
        JSONObject jsonObject = new JSONObject();
        JSONObject infoJson = null;
        try {
            Map<String, Object> infoMap = getChannelInfo();
            if (infoMap != null) {
                infoJson = new JSONObject();
                Set<String> sets = infoMap.keySet();
                for (String key : sets) {
                    infoJson.put(key, infoMap.get(key));
                }
            }
            Map<String, Object> params = getParams();
            // channel_info is added before sorting, so it is part of the signed text, as a string
            // rather than a nested object.
            if (infoJson != null) {
                params.put("channel_info", infoJson.toString());
            }

            // Sorting makes the sign string independent of HashMap order: brand=X, time=100 and
            // imei=null give brand=X&imei=&time=100.
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            for (String key : keys) {
                Object value = params.get(key);
                if (value == null) {
                    value = "";
                }
                jsonObject.put(key, value);
                buffer.append(key + "=" + value + "&");
            }
            // Drops the trailing '&'.
            signedParams = buffer.toString().substring(0, buffer.length() - 1);
            // The sign is the MD5 hex of the sorted string with signKey appended directly, with no
            // separator; it is added after the text is built, so it never signs itself.
            if (!TextUtils.isEmpty(SdkConfig.signKey)) {
                FileLogger.error("计算sign: " + signedParams);
                String sign = HexDigestUtilAlt.md5HexString(signedParams + SdkConfig.signKey);
                jsonObject.put("sign", sign);
                signedParams += ("&sign=" + sign);
            } else {
                FileLogger.error("md5 key为空");
            }
        } catch (Throwable e) {
            // Any failure here is only printed, and the body then carries whatever keys were added
            // to jsonObject before it.
            e.printStackTrace();
        }

        FileLogger.error("**********************************************************************************************************************************************************************\n");
        FileLogger.error("**********************************************************************************************************************************************************************\n");
        FileLogger.info("请求参数：" + jsonObject.toString());

        // With both encryption settings present, the body becomes {"d": <CipherUtils.encrypt of
        // the JSON>}; if building that wrapper throws JSONException, or a setting is empty, the
        // plain JSON is returned instead.
        if (!TextUtils.isEmpty(SdkConfig.aesKey) && !TextUtils.isEmpty(SdkConfig.aesIv)) {
            try {
                JSONObject encryptJson = new JSONObject();
                //加密后的值放入新的json
                encryptJson.put("d", CipherUtils.encrypt(jsonObject.toString()));
                //把加密数据返回
                return encryptJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            FileLogger.error("加密key为空");
        }
        return jsonObject.toString();
    }

    /**
     * Null until buildRequestBody runs, and ends with &sign=… when a sign key was set.
     */
    public String getSignedParams() {
        return signedParams;
    }

    public String getMethod() {
        return "POST";
    }

    protected String getImei() {
        if (TextUtils.isEmpty(imei)) {
            imei = DeviceUtils2.getImei(context);
        }
        return imei;
    }

    protected String getImsi() {
        if (TextUtils.isEmpty(imsi)) {
            imsi = DeviceUtils2.getImsi(context);
        }
        return imsi;
    }

    protected String getNetType() {
        if (TextUtils.isEmpty(netType)) {
            netType = NetworkUtils.getNetType(context);
        }
        return netType;
    }

    protected String getIsp() {
        if (TextUtils.isEmpty(isp)) {
            isp = NetworkUtils.getIsp(context);
        }
        return isp;
    }

    protected String getPlatform() {
        return "android";
    }

    /**
     * A looked-up value of 0 looks the same as not loaded, so it is fetched again on each call.
     */
    protected int getGameChannelId() {
        if (gameChannelId == 0) {
            gameChannelId = AppUtils2.getGameChannelId(context);
        }
        return gameChannelId;
    }

    protected String getSdkVersion() {
        return "1.0.14";
    }

    /**
     * Every getUrl shown prepends this value, and once it is non-empty all requests reuse it.
     */
    protected String getBaseUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = AppUtils2.getServerUrl(context);
        }
        return baseUrl;
    }

    protected String getCpuInfo() {
        if (TextUtils.isEmpty(cpuInfo)) {
            cpuInfo = DeviceUtils2.getCpuInfo();
        }
        return cpuInfo;
    }
}
