/*
 * Decrypts base64 ciphertext into a UTF-8 string using an RSA public key taken from a string
 * resource. init must run first, because it stores the key text in a static field. Until then, or
 * for an empty value, decrypt answers null without trying.
 */
package com.dorvolin.template.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 解开初始化返回的密钥数据：RSA 公钥解密，得到 {ai, ak, ck} 的 json
 */
public class HashUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * 公钥（X.509，base64），来自字符串资源 com_dorvolin_public_key
     */
    private static String publicKey;

    public static void init(Context context) {
        publicKey = ResourceUtils.getString(context, "com_dorvolin_public_key");
    }

    /**
     * 解密失败时返回 null
     */
    public static String decrypt(String value) {
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // The key is rebuilt from the base64 X.509 text on every call, so a malformed resource
            // string shows up here as an exception and a null result.
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] data = Base64.decode(value, Base64.DEFAULT);
            // Bytes per ciphertext block, with the modulus size rounded up: a 2048-bit key gives
            // (2048 + 7) / 8 = 256, so a 512-byte input is decrypted as two blocks and their
            // plaintexts are joined.
            int blockSize = (key.getModulus().bitLength() + 7) / 8;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < data.length; offset += blockSize) {
                out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
            }
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
