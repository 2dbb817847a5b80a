/*
 * Builds the parameters for each SDK server call and sends them through the WanRequest singleton.
 * Most values come from SpUtil, AppUtils and DeviceUtils. Calls made after login concatenate the
 * stored SDK token onto the endpoint URL. getFloatIcon and getUserIcon use GET, getPayCallback
 * uses pay, and the rest use post, so each result reaches its HttpCallback on the main thread.
 */
package com.dalvibex.international.sdk.http;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.dalvibex.international.sdk.bean.PayInfo;
import com.dalvibex.international.sdk.bean.RoleInfo;
import com.dalvibex.international.sdk.callback.HttpCallback;
import com.dalvibex.international.sdk.config.Constants;
import com.dalvibex.international.sdk.utils.AppUtils;
import com.dalvibex.international.sdk.utils.DeviceUtils;
import com.dalvibex.international.sdk.utils.FileUtils;
import com.dalvibex.international.sdk.utils.JsonUtils;
import com.dalvibex.international.sdk.utils.SpUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * 外部请求封装
 */

public class WanRequestHelper {

    /**
     * 请求服务器用户验证并获取用户token
     * @param activity
     * @param callback
     */
    public static void getToken(final Activity activity, HttpCallback callback){
        // These three fields are a subset of what init sends; client is always the string "1".
        Map<String, Object> service = new HashMap<>();
        service.put("package_id", SpUtil.getGameId());
        service.put("client", "1");
        service.put("sdk_cache",SpUtil.getSdkCache());
        String url = Api.URL_SDK_GET_TOKEN;
        // This call is signed (isSign true), as are init and uploadLog. The calls that append the
        // token to the url are not signed.
        WanRequest.getInstance().post(activity, url, service,true,callback);
    }

    /**
     * 发送请求获取支付凭据(oid)
     * @param activity
     * @param payInfo
     * @param callback
     */
    public static void getOrder(final Activity activity, @NonNull PayInfo payInfo, HttpCallback callback){
        // payInfo.getRoleInfo() must be non-null, because it is dereferenced on the caller's
        // thread before any request starts.
        Map<String, Object> service = new HashMap<>();
        service.put("extra_info", payInfo.getExtraInfo());//扩展字段
        service.put("amount", payInfo.getMoney());//支付金额
        service.put("product_name", payInfo.getProductName());//商品名称
        service.put("product_id", payInfo.getProductId());//商品id
        // Role info is converted to JSON text first and put in the map as a String value, not as a
        // nested map.
        service.put("role_info", JsonUtils.mapToJsonString(payInfo.getRoleInfo().getJson()));//角色信息
        // The token is concatenated onto the constant with no separator added here.
        String url = Api.URL_SDK_PAY_INIT + SpUtil.getSdkToken();
        WanRequest.getInstance().post(activity, url, service,false, callback);
    }

    /**
     * 发送游戏服务器支付回调
     * @param activity
     * @param payType 支付类型
     * @param data json字符串
     * @param callback
     */
    public static void getPayCallback(final Activity activity,String payType,String data, HttpCallback callback){
        // The pay type fills the constant's format placeholder. data is sent as the raw POST body, with
        // no map conversion and no signature.
        String url = String.format(Api.URL_SDK_PAY_CALLBACK,payType) + SpUtil.getSdkToken();
        WanRequest.getInstance().pay(activity,url,data, callback);
    }

    /**
     * 进行初始化请求
     * @param activity
     * @param httpCallback
     */
    public static void init(Activity activity, HttpCallback httpCallback){
        // Device identifiers and app details are read at call time, and each value is put in the
        // map exactly as its helper returns it.
        Map<String,Object> service = new HashMap<>();
        service.put("package_id",SpUtil.getGameId());
        service.put("ad_id",SpUtil.getChannelId());
        service.put("sdk_cache",SpUtil.getSdkCache());
        service.put("client","1");
        service.put("imei",SpUtil.getPhoneIMei());
        service.put("mac",DeviceUtils.getMacAddressFromIp());
        service.put("gadid",SpUtil.getGoogleADID());
        service.put("random_id",SpUtil.getPhoneRandomId());
        service.put("brand",SpUtil.getPhoneBrand());
        service.put("model",SpUtil.getPhoneModel());
        service.put("net_type",SpUtil.getPhoneNetType());
        service.put("game_version",AppUtils.getVersionName());
        service.put("sdk_version", Constants.SDK_VERSION);
        service.put("os_version",SpUtil.getPhoneApi());
        service.put("language",AppUtils.getLanguage());
        service.put("country",AppUtils.getCountry());
        service.put("android_id",DeviceUtils.getAndroidId());

        String url = Api.URL_SDK_INIT;
        // The signature that DesTool computes covers the JSON of this whole map.
        WanRequest.getInstance().post(activity, url, service,true,httpCallback);
    }

    /**
     * 上传用户信息（角色信息）
     * @param activity
     * @param roleInfo
     * @param httpCallback
     */
    public static void upRoleInfo(final Activity activity, RoleInfo roleInfo, HttpCallback httpCallback){
        Map<String,Object> map=new HashMap<>();
        // Copies roleInfo's map so its fields sit at the top level of the body, unlike getOrder
        // where they travel as a string; a null roleInfo throws here before any request.
        map.putAll(roleInfo.getJson());
        String url = Api.URL_SDK_UP_USER_INFO + SpUtil.getSdkToken();
        WanRequest.getInstance().post(activity, url,map,false, httpCallback);
    }

    /**
     * 请求icon图标列表
     * @param activity
     * @param httpCallback
     */
    public static void getFloatIcon(Activity activity, HttpCallback httpCallback){
        // GET with no body; the token in the URL is the only parameter.
        String url = Api.URL_SDK_GET_ICON_LIST + SpUtil.getSdkToken();
        WanRequest.getInstance().get(activity, url, httpCallback);
    }

    /**
     * 请求用户icon
     * @param activity
     * @param uid
     * @param httpCallback
     */
    public static void getUserIcon(Activity activity,String uid, HttpCallback httpCallback){
        // The constant is a format string that takes uid first and the token second.
        String url = String.format(Api.URL_SDK_GET_USER_ICON,uid,SpUtil.getSdkToken());
        WanRequest.getInstance().get(activity, url, httpCallback);
    }

    /**
     *
     * 请求支付key
     * @param activity
     * @param payType 支付类型
     * @param httpCallback
     */
    public static void getPayKey(Activity activity,String payType, HttpCallback httpCallback){
        // The token goes in the URL and the pay type in the body, whereas getPayCallback puts the
        // pay type into the URL.
        String url = Api.URL_SDK_PAY_KEY + SpUtil.getSdkToken();
        Map<String,Object> map=new HashMap<>();
        map.put("type", payType);
        WanRequest.getInstance().post(activity, url, map,false, httpCallback);
    }

    /**
     * 日志上传
     * @param activity
     * @param info
     * @param httpCallback
     */
    public static void uploadLog(final Activity activity,String info, HttpCallback httpCallback){
        // An empty info returns without sending anything and without calling the callback at all.
        if (TextUtils.isEmpty(info)){
            return;
        }
        // The log text is written locally before the upload is attempted.
        FileUtils.writeStringToFile(info);
        String url = Api.URL_SDK_UPLOAD_LOG;
        Map<String,Object> map=new HashMap<>();
        map.put("tag", "android");//标签
        map.put("package_id", SpUtil.getGameId());
        map.put("user_id", SpUtil.getUserId());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Date date = new Date(System.currentTimeMillis());
        // The stamp always uses GMT+08 whatever the device zone; content is the "yyyy-MM-dd
        // HH:mm:ss" stamp, a newline, then the log text.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+08"));//设置时区
        map.put("content",simpleDateFormat.format(date)+"\n"+info);//日志内容
        // Signed like init and getToken, so no token is appended to this URL.
        WanRequest.getInstance().post(activity, url,map,true, httpCallback);
    }
}
