/*
 * Computes the MD5 digest of a byte array and returns it as a lowercase hex string, or null on
 * failure.
 */
package com.evteria.knights.report.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Md5辅助类
 */
public final class Md5Util {
    /**
     * 获取md5 hex值
     *
     * @param input 需要计算的字节数组
     * @return 计算后的值，null表示出错
     */
    public static String md5Hex(byte[] input) {
        // Null input skips hashing and returns null.
        if (input != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(input);

                StringBuffer sb = new StringBuffer();
                byte[] b = digest.digest();
                for (int i = 0; i < b.length; i++) {
                    // Java bytes are signed, so adding 256 maps -1 to 255. Padding each value
                    // below 16 with a zero turns 10 into "0a". As a result, the 16-byte digest
                    // always gives 32 characters.
                    int value = b[i];
                    if (value < 0) {
                        value += 256;
                    }
                    if (value < 16) {
                        sb.append("0");
                    }
                    sb.append(Integer.toHexString(value));
                }
                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
