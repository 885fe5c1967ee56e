/*
 * MD5 helpers that return hex strings: md5Hex digests a string in lowercase, md5Middle16 takes the
 * middle 16 characters of that result, and fileMd5 streams a file through the digest and formats
 * it in uppercase with bytesToHex. Failures fall back to the input string, "" or null instead of
 * throwing.
 */
package com.evteria.knights.util;

import android.text.TextUtils;

import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    private static final char[] HEX_CHARS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static String byteToHex(byte b) {
        // Maps a signed byte into 0..255, so -1 gives 127 + 128 = 255 and the output "ff"; values
        // below 16 get a leading zero, so 5 gives "05".
        int i = (b & 0x7F) + (b < 0 ? 128 : 0);
        return (i < 16 ? "0" : "") + Integer.toHexString(i).toLowerCase();
    }

    public static String md5Hex(String str) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            // Without MD5, the input itself is returned, so callers cannot tell it apart from a
            // digest.
            return str;
        }

        StringBuffer md5StrBuff = new StringBuffer();
        // Uses the platform default charset; a null str throws NullPointerException.
        digest.update(str.getBytes(), 0, str.getBytes().length);
        byte[] bs = digest.digest();
        for (int i = 0; i < bs.length; i++) {
            md5StrBuff.append(byteToHex(bs[i]));
        }
        return md5StrBuff.toString();
    }

    public static String md5Middle16(String str) {
        // Characters 8 to 23 of the 32-character digest, 16 in all.
        return md5Hex(str).subSequence(8, 24).toString();
    }

    public static String bytesToHex(byte[] bytes) {
        char[] chars = new char[2 * bytes.length];
        for(int i = 0; i < bytes.length; ++i) {
            // The high nibble is masked and shifted down; output uses uppercase letters, unlike
            // md5Hex.
            chars[2 * i] = HEX_CHARS[(bytes[i] & 0xF0) >>> 4];
            chars[2 * i + 1] = HEX_CHARS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    public static String fileMd5(String filePath) {
        String md5String = null;
        // An empty path returns null, and any failure while reading returns "".
        if (!TextUtils.isEmpty(filePath)) {
            MessageDigest MD5;
            RandomAccessFile accessFile = null;
            try {
                MD5 = MessageDigest.getInstance("MD5");
                accessFile = new RandomAccessFile(filePath, "r");
                byte[] buffer = new byte[8192];
                int read = 0;
                // Reads 8 KB at a time until read returns -1, so the whole file is never held in
                // memory.
                while ((read = accessFile.read(buffer)) != -1) {
                    MD5.update(buffer, 0, read);
                }

                md5String = bytesToHex(MD5.digest());

            } catch (Throwable e) {
                e.printStackTrace();
                md5String = "" ;

            } finally {
                // The file is closed on both success and failure; an error while closing is only
                // printed.
                try {
                    if (accessFile != null) {
                        accessFile.close();
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        return md5String;
    }
}
