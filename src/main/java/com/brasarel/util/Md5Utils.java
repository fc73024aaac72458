/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.brasarel.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 功能：md5摘要
 */
public final class Md5Utils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * @return UTF-8字节的md5, 32位小写十六进制
     */
    public static String md5(String text) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on the platform, so this exception is rethrown unchecked
            // rather than declared.
            throw new IllegalStateException(e);
        }
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Each byte gives two chars, high nibble first; masking after the shift drops sign
            // bits, so byte -1 (0xff) gives "ff".
            builder.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return builder.toString();
    }
}
