package com.evteria.knights.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) with a text key.
 */
public class AesUtil {

    /**
     * Decrypts data with the key's UTF-8 bytes. A key that is not 16, 24 or 32 bytes long, or data
     * that does not decrypt, throws.
     */
    public static byte[] decryptString(byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }
}
