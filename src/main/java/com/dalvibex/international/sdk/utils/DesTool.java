/*
 * Builds lowercase hex digests of a string's bytes in the platform default charset. getSign chains
 * three MD5 passes around the app key stored in SpUtil to make a request signature.
 */
package com.dalvibex.international.sdk.utils;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@SuppressLint("TrulyRandom")
public class DesTool {
    /**
     * MD5加密
     */
    public static String Md5(String key) {
		StringBuffer md5 = null;
		try {
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(key.getBytes());
			byte[] md = mdInst.digest();
			md5 = new StringBuffer("");
			for (int i = 0; i < md.length; i++) {
				// Each byte becomes two hex digits. A negative byte such as -1 is lifted into
				// 0..255, giving "ff". Values below 16 get a leading zero, so 10 gives "0a" and
				// the digest is 32 characters.
				int j = md[i];
				if (j < 0)
					j += 256;
				if (j < 16)
					md5.append("0");
				md5.append(Integer.toHexString(j));
			}
		} catch (NoSuchAlgorithmException e) {
			 e.printStackTrace();
		}
		return md5.toString();
	}

    public static String SHA(String key) {
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA");
			digest.update(key.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF does the same unsigned conversion, and one-digit results are
				// padded. The 20-byte SHA-1 digest gives 40 characters.
				String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
				if (shaHex.length() < 2) {
					hexString.append(0);
				}
				hexString.append(shaHex);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getSign(String data) {
		String sign = Md5(data);
		// The key is appended to the hex digest of the data, not to the raw data. A receiver must
		// repeat MD5(data), then MD5(that + key), then MD5 of the result.
		sign = Md5(sign + SpUtil.getFqAppKey());
		sign = Md5(sign);
		return sign;
	}

}
