package com.dorvolin.template;

/**
 * Mutable static fields; each stays null until something assigns it.
 */
public class SdkConfig {

    //AES 加密向量
    public static String aesIv;

    //初始化返回的密钥数据（加密）
    public static String keyBlob;

    //签名 md5 盐
    public static String signKey;

    //AES 密钥
    public static String aesKey;

}
