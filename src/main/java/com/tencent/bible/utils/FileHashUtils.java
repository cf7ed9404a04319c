/*
 * Hex MD5 of a file's contents.
 */
package com.tencent.bible.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHashUtils {

    /** Lower-case hex MD5 of the file, or null when it cannot be read. */
    public static String md5(String filePath) {
        if (filePath == null) {
            return null;
        }
        // Declared outside the try so the finally can reach it. If the open throws, it is still
        // null and closeQuietly does nothing.
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Reads the file in 8 KB chunks so a file of any size is hashed without loading it
            // whole. Only the n bytes actually read go into the digest.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff keeps negative bytes from printing as sign-extended values, so
                // the 16-byte MD5 becomes exactly 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }
}
