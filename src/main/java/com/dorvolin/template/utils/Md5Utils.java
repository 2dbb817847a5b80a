/*
 * Computes MD5 digests of content read from a file or an open stream, returning them as lowercase
 * hex strings. Both entry points read in 1024-byte chunks, feed each chunk to the digest and share
 * toHex. Any failure is printed and yields null.
 */
package com.dorvolin.template.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * 计算指定文件的 MD5 字符串。
     *
     * @param file 需要计算的文件的句柄
     * @return 对应文件的MD5字符串
     */
    public static String md5(File file) {
        // Returns null for anything that is not a regular file, or on any exception while reading.
        String result = null;
        if (!file.isFile()) {
            return result;
        }
        MessageDigest digest;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            // Closed here on success and again in finally for the failure path; closing an already
            // closed stream has no effect.
            in.close();
            result = toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(in);
        }
        return result;
    }

    /**
     * On success the stream is read to its end and closed, so the caller must not reuse it. If an
     * exception occurs, the stream is left open for the caller to close.
     */
    public static String md5(FileInputStream in) {
        String result = null;
        if (in == null) {
            return result;
        }
        MessageDigest digest = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
            result = toHex(digest.digest());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 转换 MD5 结果到 16 进制字符串。
     *
     * @param digest MD5 结果串
     * @return 对应的字符串
     */
    public static String toHex(byte digest[]) {
        // Null or empty input returns null, not "". Each byte is masked with 0xFF to avoid sign
        // extension and padded to two digits: 0x0A gives "a", then "0a", and -1 gives 255, then
        // "ff". A 16-byte MD5 digest therefore yields 32 characters.
        String result = null;
        if (digest != null && digest.length > 0) {
            StringBuilder builder = new StringBuilder("");
            for (int i = 0; i < digest.length; ++i) {
                int b = digest[i] & 0xFF;
                String temp = Integer.toHexString(b);
                if (temp.length() < 2) {
                    builder.append(0);
                }
                builder.append(temp);
            }
            result = builder.toString();
        }
        return result;
    }

}
