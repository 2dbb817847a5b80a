/*
 * Computes MD5 or SHA-1 digests of a byte range, or of a string's UTF-8 bytes, and returns them as
 * lowercase hex. The string methods encode the text and pass the whole array to the byte-range
 * methods. Those check the range with isRangeValid, run MessageDigest through digest, and toHex
 * turns each byte into two characters. An invalid range, an empty or null string, or an unknown
 * algorithm gives null instead of an exception, so callers must check for null.
 */
package com.dorvolin.template.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexDigestUtilAlt {

    /**
     * Used to build output as Hex
     */
    private final static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f'};

    private static final String MD5_ALGORITHM = "MD5";

    private static final String SHA1_ALGORITHM = "SHA1";

    /**
     * Null and empty strings return null before any hashing; otherwise the result has 32 hex
     * characters, since MD5 yields 16 bytes.
     */
    public static String md5HexString(String str) {
        final String EMPTY_STR = "";
        if (str == null || EMPTY_STR.equals(str)) {
            return null;
        }
        try {
            byte[] temp = str.getBytes("utf-8");
            return md5Hex(temp, 0, temp.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Masking before the shift keeps sign extension out: for the byte -85 (0xAB), (b & 0xf0) >>> 4
     * is 10 and b & 0xf is 11, giving "ab".
     */
    private static String toHex(byte[] b) {
        if (b == null || b.length <= 0) {
            return null;
        }
        int length = b.length;
        StringBuilder resultSb = new StringBuilder(length * 2);
        byte byte0;
        for (int bt = 0; bt < length; ++bt) {
            byte0 = b[bt];
            resultSb.append(HEX_DIGITS[(byte0 & 0xf0) >>> 4]);
            resultSb.append(HEX_DIGITS[byte0 & 0xf]);
        }
        return resultSb.toString();
    }

    /**
     * For a 10-byte array, offset 8 with len 2 is valid, while len 3 fails because 8 + 3 exceeds
     * 10; a zero or negative len is always rejected.
     */
    public static boolean isRangeValid(byte[] data, int offset, int len) {
        if (data == null || offset < 0 || len <= 0) {
            return false;
        }
        int length = data.length;
        if (length <= 0) {
            return false;
        }
        if (offset > length - 1) {
            return false;
        }
        if (offset + len > length) {
            return false;
        }
        return true;
    }
    /**
     * A new MessageDigest is created on each call, so no digest state is shared between calls or
     * threads.
     */
    private static byte[] digest(byte[] data, int offset, int len, String ALGORITHM) {
        if (!isRangeValid(data, offset, len)) {
            return null;
        }

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance(ALGORITHM);
            messageDigest.update(data, offset, len);
            return messageDigest.digest();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String sha1HexString(String str) {
        final String EMPTY_STR = "";
        if (str == null || EMPTY_STR.equals(str)) {
            return null;
        }
        try {
            byte[] temp = str.getBytes("utf-8");
            return sha1Hex(temp, 0, temp.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] md5(byte[] data, int offset, int len) {
        return digest(data, offset, len, MD5_ALGORITHM);
    }

    public static String md5Hex(byte[] data, int offset, int len) {
        return toHex(md5(data, offset, len));
    }

    public static byte[] sha1(byte[] data, int offset, int len) {
        return digest(data, offset, len, SHA1_ALGORITHM);
    }

    /**
     * SHA-1 yields 20 bytes, so a valid range gives 40 hex characters.
     */
    public static String sha1Hex(byte[] data, int offset, int len) {
        return toHex(sha1(data, offset, len));
    }

}
