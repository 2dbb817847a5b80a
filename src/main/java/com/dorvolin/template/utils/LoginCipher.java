/*
 * Encrypts and decrypts strings with AES/ECB, giving out and taking in base64 text without line
 * breaks. Both directions derive the key through getKey, so a value decrypts only with the same
 * key string that encrypted it.
 */
package com.dorvolin.template.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 登录密码加解密：AES，密钥为 key 的 md5
 */
public class LoginCipher {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String key, String data) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, getKey(key));
        return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
    }

    private static SecretKeySpec getKey(String key) throws Exception {
        // The key string's UTF-8 bytes go through HexDigestUtil.md5, and its result is used
        // directly as the AES key.
        byte[] bytes = key.getBytes("UTF-8");
        return new SecretKeySpec(HexDigestUtil.md5(bytes, 0, bytes.length), "AES");
    }
}
