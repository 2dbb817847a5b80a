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
        return AesCipher.getInstance().decrypt(value, SdkConfig.aesKey,SdkConfig.aesIv);
    }

    /**
     * 加密数据。
     *
     * @param value 待加密的数据
     * @return 密文
     */
    public static String encrypt(String value) {
        return AesCipher.getInstance().encrypt(value, SdkConfig.aesKey,SdkConfig.aesIv);
    }

    /**
     * 解开初始化返回的密钥数据。
     *
     * @param value 加密的密钥数据
     * @return 密钥 json，失败时为 null
     */
    public static String decryptKeyBlob(String value) {
        return HashUtils.decrypt(value);
    }

}
