/*
 * Hashes text or bytes with MD5 or SHA-1 through MessageDigest and writes the digest as lowercase
 * hex, two characters per byte.
 */
package com.tencent.common.util;

import java.security.MessageDigest;

/**
 * Hex digests of text (UTF-8); null for null input.
 */
public class DigestUtil {

    private static String hex(String algorithm, byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking each nibble to 0..15 keeps negative bytes correct: the byte -1 gives 15
                // and 15, so "ff".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // An algorithm the platform lacks gives null instead of an exception.
            return null;
        }
    }

    private static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (Exception e) {
            // Falls back to the platform's default charset if encoding as UTF-8 throws.
            return text.getBytes();
        }
    }

    public static String md5Hex(String text) {
        return text == null ? null : hex("MD5", utf8(text));
    }

    public static String md5Hex(byte[] data) {
        return data == null ? null : hex("MD5", data);
    }

    /** The MD5 hex digest, used as a file name for the text. */
    public static String getDigest(String text) {
        return md5Hex(text);
    }

    public static String getSHA1HexStr(String text) {
        return text == null ? null : hex("SHA-1", utf8(text));
    }
}
