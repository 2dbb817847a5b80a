package com.dorvolin.template.utils;

import com.dorvolin.template.SdkConfig;

public class CipherUtils {

    /**
     * 解密数据。
     *
     * @param value 待解密的数据
     * @return 明文
     */
    public static String decrypt(String value) {
        return AesCipher.getInstance().decrypt(value, SdkConfig.appSecret,SdkConfig.serverUrl);
    }

    /**
     * 加密数据。
     *
     * @param value 待加密的数据
     * @return 密文
     */
    public static String encrypt(String value) {
        return AesCipher.getInstance().encrypt(value, SdkConfig.appSecret,SdkConfig.serverUrl);
    }

    /**
     * 摘要数据。
     *
     * @param value 待摘要的数据
     * @return 摘要后的数据
     */
    public static String hash(String value) {
        return HashUtils.hash(value);
    }

}
