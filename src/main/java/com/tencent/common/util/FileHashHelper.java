/*
 * Computes MD5 over a string's UTF-8 bytes, over a stream read in 8 KB blocks, or over a file
 * opened as a stream, and writes the digest as lowercase hex. Both file forms go through
 * hashStream, and every form answers null instead of throwing.
 */
package com.tencent.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 hex digests of strings, files and streams; null when the input can't be read.
 */
public class FileHashHelper {

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each nibble is masked to 0..15, so a negative byte such as -1 gives "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    public static String hashString(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return toHex(md.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * hashStream closes the stream it is given on success and on failure, so the caller must not
     * use it afterwards.
     */
    public static String hashStream(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static String hashFile(File file) {
        // isFile rejects missing paths and directories before any stream is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            return hashStream(new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }

    public static String hashFile(String path) {
        return path == null ? null : hashFile(new File(path));
    }
}
