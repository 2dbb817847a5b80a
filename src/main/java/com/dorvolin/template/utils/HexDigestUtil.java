package com.dorvolin.template.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 将数据摘要算法（{@link MessageDigest}）与十六进制编码整合在一起的工具类
 *
 */

public class HexDigestUtil {

    /**
     * 用于建立十六进制字符的输出的小写字符数组
     */
    private final static char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f'};

    private static final String MD5_ALGORITHM = "MD5";

    private static final String SHA1_ALGORITHM = "SHA1";

    /**
     * 计算字符串的MD5摘要
     *
     * @param str 待计算的字符串
     * @return 返回字符串的MD5摘要
     */
    public static String md5HexString(String str) {
        // Null and empty input both return null rather than a digest, so the MD5 of an empty
        // string cannot be obtained here.
        final String EMPTY_STR = "";
        if (str == null || EMPTY_STR.equals(str)) {
            return null;
        }
        try {
            // UTF-8 is fixed so the same text gives the same digest on every device, whatever the
            // default charset.
            byte[] temp = str.getBytes("utf-8");
            // The result is 32 lowercase hex characters, since MD5 yields 16 bytes.
            return md5Hex(temp, 0, temp.length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将计算出的散列值转换为字符串后输出
     *
     * @param b      表示摘要运算的byte数组
     * @return 返回十六进制字符串
     */
    private static String toHex(byte[] b) {
        // A null or empty digest maps to null, which is how a failure in digest reaches the hex
        // callers.
        if (b == null || b.length <= 0) {
            return null;
        }
        int length = b.length;
        // Two characters per byte, so the builder never has to grow.
        StringBuilder resultSb = new StringBuilder(length * 2);
        byte byte0;
        for (int bt = 0; bt < length; ++bt) {
            // Example: byte 0xA1 is -95 as a signed byte; -95 & 0xf0 = 160, and shifting right by
            // 4 gives 10, which is 'a'; -95 & 0xf = 1, which is '1'; so the output is "a1". The
            // masks drop the sign-extended bits before indexing.
            byte0 = b[bt];
            // 取字节中高4位的数字转换
            resultSb.append(HEX_DIGITS[(byte0 & 0xf0) >>> 4]);
            // 取字节中低4位的数字转换
            resultSb.append(HEX_DIGITS[byte0 & 0xf]);
        }
        return resultSb.toString();
    }

    /**
     * 判断指定数组的指定范围是否有效，如果数组为 null 或需要处理的范围不在数组的范围内，则返回 false
     *
     * @param data   需要进行校验的字节数组
     * @param offset 需要处理的范围的开始位置
     * @param len    需要处理的范围的长度
     * @return 如果范围有效，则返回 true
     */
    public static boolean isRangeValid(byte[] data, int offset, int len) {
        // A zero length counts as invalid, so an empty range never reaches MessageDigest.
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
        // Example: with length 10, offset 8 and len 2 is accepted, but offset 8 and len 3 is
        // rejected.
        if (offset + len > length) {
            return false;
        }
        return true;
    }

    /**
     * 使用指定的数字摘要算法计算指定字节数组的指定范围的数字签名
     *
     * @param data      需要计算数字签名的字节数组
     * @param offset    需要计算数字签名的范围的开始位置
     * @param len       需要计算数字签名的范围的长度
     * @param ALGORITHM 数字摘要算法
     * @return 返回字节数组指定范围的数字签名，如果传入的范围无效或指定数字摘要算法不支持，则返回 null
     */
    private static byte[] digest(byte[] data, int offset, int len, String ALGORITHM) {
        if (!isRangeValid(data, offset, len)) {
            return null;
        }

        MessageDigest messageDigest = null;
        try {
            // A new instance is made on every call, so no digest state is shared between callers
            // or threads.
            messageDigest = MessageDigest.getInstance(ALGORITHM);
            messageDigest.update(data, offset, len);
            return messageDigest.digest();

        } catch (NoSuchAlgorithmException e) {
            // An unsupported algorithm name ends in null, the same as an invalid range.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算字符串的SHA1摘要
     *
     * @param str 待计算的字符串
     * @return 返回字符串的SHA1摘要
     */
    public static String sha1HexString(String str) {
        final String EMPTY_STR = "";
        if (str == null || EMPTY_STR.equals(str)) {
            return null;
        }
        try {
            byte[] temp = str.getBytes("utf-8");
            // The result is 40 lowercase hex characters, since SHA1 yields 20 bytes.
            return sha1Hex(temp, 0, temp.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 使用 MD5 算法计算指定字节数组的指定范围的数字签名
     *
     * @param data   需要计算数字签名的字节数组
     * @param offset 需要计算数字签名的范围的开始位置
     * @param len    需要计算数字签名的范围的长度
     * @return 返回字节数组指定范围的数字签名，如果传入的范围无效，则返回 null
     */
    public static byte[] md5(byte[] data, int offset, int len) {
        return digest(data, offset, len, MD5_ALGORITHM);
    }

    /**
     * 使用 MD5 算法计算指定字节数组的指定范围的数字签名的十六进制表示
     *
     * @param data   需要计算数字签名的字节数组
     * @param offset 需要计算数字签名的范围的开始位置
     * @param len    需要计算数字签名的范围的长度
     * @return 返回字节数组指定范围的数字签名 md5Hex，如果传入的范围无效，则返回 null
     */
    public static String md5Hex(byte[] data, int offset, int len) {
        return toHex(md5(data, offset, len));
    }

    /**
     * 使用 SHA1 算法计算指定字节数组的指定范围的数字指纹
     *
     * @param data   需要计算数字签名的字节数组
     * @param offset 需要计算数字签名的范围的开始位置
     * @param len    需要计算数字签名的范围的长度
     * @return 返回字节数组指定范围的数字签名，如果传入的范围无效，则返回 null
     */
    public static byte[] sha1(byte[] data, int offset, int len) {
        return digest(data, offset, len, SHA1_ALGORITHM);
    }

    /**
     * 使用 SHA1 算法计算指定字节数组的指定范围的数字指纹的十六进制表示
     *
     * @param data   需要计算数字签名的字节数组
     * @param offset 需要计算数字签名的范围的开始位置
     * @param len    需要计算数字签名的范围的长度
     * @return 返回字节数组指定范围的数字签名，如果传入的范围无效，则返回 null
     */
    public static String sha1Hex(byte[] data, int offset, int len) {
        return toHex(sha1(data, offset, len));
    }
}
