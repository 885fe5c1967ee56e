/*
 * Reporting helpers: a reversible XOR-then-Base64Codec string encoding with a fixed built-in key,
 * a random slice of the MD5 of user, game and server ids plus its position, a connectivity
 * classifier and a list emptiness check.
 */
package com.evteria.knights.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.util.List;
import java.util.Random;

/**
 * 上报工具类
 */
public class ReportUtil {
    private static final byte[] key = "XOR_KEY_PLACEHOLDER".getBytes();

    public static String encrypt(String src) {
        // Null or empty input gives an empty string, never null.
        if (src == null || src.length() < 1) {
            return "";
        }
        byte[] bytes = xorWithKey(src.getBytes());
        return Base64Codec.encode(bytes);
    }

    /**
     * Null data returns null; a null key returns the data array itself. Otherwise each byte is
     * XORed with the key byte at its index modulo key length, walking the data in key-sized
     * blocks. For example, 5 data bytes with a 2-byte key use key indexes 0,1,0,1,0. Applying it
     * twice restores the input.
     */
    public static byte[] xor(byte[] data, byte[] key) {
        if (data == null) {
            data = null;
        } else if (key != null) {
            int dataLength = data.length;
            int keyLength = key.length;
            byte[] result = new byte[dataLength];
            for (int i = 0; i < dataLength; i += keyLength) {
                for (int j = 0; j < keyLength && i + j < dataLength; ++j) {
                    result[i + j] = (byte) (data[i + j] ^ key[j]);
                }
            }
            data = result;
        }
        return data;
    }

    static byte[] xorWithKey(byte[] src) {
        return xor(src, key);
    }

    /**
     * Inverse of encrypt because XOR with the same key undoes itself. Both directions use the
     * platform default charset.
     */
    public static String decrypt(String tar) {
        byte[] bin = Base64Codec.decode(tar);
        return new String(xorWithKey(bin));
    }

    /**
     * 生成token片段及其位置
     */
    public static String[] generateToken(String userId, String gameId, String serverId) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(userId)) {
            sb.append(userId).append("_");
        }
        if (!TextUtils.isEmpty(gameId)) {
            sb.append(gameId).append("_");
        }
        if (!TextUtils.isEmpty(serverId)) {
            sb.append(serverId).append("_");
        }

        // Strips the trailing underscore, so ids "u1", "g2" and an empty server give "u1_g2". If
        // all three are empty, the method returns null.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            String tempToken = sb.toString();
            if (tempToken.length() != 0) {
                try {
                    byte[] src = tempToken.getBytes("UTF-8");
                    if (src != null && src.length > 0) {
                        String md5 = Md5Util.md5Hex(src);
                        if (!TextUtils.isEmpty(md5)) {
                            int tokenLen = md5.length();
                            Random random = new Random(System.currentTimeMillis());
                            String tokenSegment = null;
                            // The hex digest has 32 characters, so pos falls in 0..28 and the end
                            // index in pos+1..31. For example, pos 5 with end 12 yields the
                            // 7-character segment starting at index 5, and "5.7".
                            int pos = random.nextInt(tokenLen - 3);
                            int len = random.nextInt(tokenLen - pos - 1) + pos + 1;
                            tokenSegment = md5.substring(pos, len);
                            String pos_len = pos + "." + (len - pos);
                            return new String[]{tokenSegment, pos_len};
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 获取网络状态
     */
    public static int getNetworkType(Context context) {
        // Returns -1 with no active network, 1 for Wi-Fi or WiMAX, and 0 for any other active
        // type.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return -1;
        }
        if (ni.getType() == ConnectivityManager.TYPE_WIFI || ni.getType() == ConnectivityManager.TYPE_WIMAX) {
            return 1;
        }
        return 0;
    }

    /**
     * list集合判空
     */
    public static boolean isEmpty(List<?> list) {
        /*若集合空、集合大小为0，返回true*/
        return list == null || list.size() <= 0;
    }
}
