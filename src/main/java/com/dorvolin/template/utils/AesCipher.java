/*
 * Singleton that AES-encrypts strings in CBC mode with PKCS7 padding and Base64-encodes the result
 * without line wraps, and reverses that to decrypt. Key and IV are passed as strings whose UTF-8
 * bytes are used directly, so the key must encode to 16, 24 or 32 bytes and the IV to 16. The
 * byte-level helpers report failures as null, and the string methods then return null.
 */
package com.dorvolin.template.utils;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具
 */
public class AesCipher {

	private final String transformation = "AES/CBC/PKCS7PADDING";  //AES算法
	private SecretKeySpec secretKeySpec = null;
	private IvParameterSpec ivSpec = null;
	private static AesCipher instance = null;
	public static String defaultKey;
	public static String defaultIv;
	private AesCipher() {	}

	/**
	 * Lazily creates the one shared instance, re-checking under the class lock so that concurrent
	 * first calls create only one.
	 */
	public static AesCipher getInstance() {
		if (instance == null) {
			synchronized (AesCipher.class) {
				if (instance == null) {
					instance = new AesCipher();
				}
			}
		}
		return instance;
	}

	private byte[] encryptBytes(byte[] src, String key ,String iv) {
		try {
			secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivSpec);
			return cipher.doFinal(src);

		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	private byte[] decryptBytes(byte[] src, String key,String iv) {
		try {
			secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
			return cipher.doFinal(src);

		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}

	/**
	 * Empty src, key or iv returns src unchanged; otherwise src is encoded with the platform
	 * default charset before encryption.
	 */
	public String encrypt(String src, String key,String iv){
		try {
			if (TextUtils.isEmpty(src) || TextUtils.isEmpty(key)||TextUtils.isEmpty(iv))
				return src;
			return Base64.encodeToString(encryptBytes(src.getBytes(), key, iv), Base64.NO_WRAP);
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}

	}

	/**
	 * Returns the input unchanged when any argument is empty, and null when Base64 decoding or
	 * decryption fails, because every exception is swallowed and resultStr stays null.
	 */
	public String decrypt(String encryptedStr, String key, String iv) {
		String resultStr = null;
		try {
			if (TextUtils.isEmpty(encryptedStr) || TextUtils.isEmpty(key)||TextUtils.isEmpty(iv))
				return encryptedStr;
			byte[] bytesResult = Base64.decode(encryptedStr,
					Base64.NO_WRAP);
			resultStr = new String(decryptBytes(bytesResult, key, iv));

		} catch (Throwable t) {

		}
		return resultStr;

	}


}
