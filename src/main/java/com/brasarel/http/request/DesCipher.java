/*
 * Encrypts a string with single DES in ECB mode with PKCS5 padding and returns the ciphertext as
 * unwrapped Base64 with the trailing '=' padding dropped.
 */
package com.brasarel.http.request;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 功能：des加密
 */
public final class DesCipher {
    public static String encrypt(String key, String text) throws Exception {
        return encryptBytes(key, text.getBytes());
    }

    private static String encryptBytes(String key, byte[] bytes) throws Exception {
        try {
            // DESKeySpec uses the first 8 key bytes and throws if there are fewer. The padding
            // grows a 2-byte text such as {} to 8 cipher bytes, which encode to 11 Base64
            // characters.
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, securekey);
            byte[] encryptedData = cipher.doFinal(bytes);
            return Base64.encodeToString(encryptedData, Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            throw new Exception(e);
        }
    }
}
