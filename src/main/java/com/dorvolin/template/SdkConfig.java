package com.dorvolin.template;

/**
 * Mutable static fields; each stays null until something assigns it.
 */
public class SdkConfig {

    //sdk服务器地址
    public static String serverUrl;

    //渠道标识
    public static String channelKey;

    //应用ID
    public static String appId;

    //应用秘钥
    public static String appSecret;

}
