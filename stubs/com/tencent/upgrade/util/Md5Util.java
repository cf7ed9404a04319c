// Stand-in for Shiply upgrade (com.tencent.upgrade.util.Md5Util): file MD5.
package com.tencent.upgrade.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    private Md5Util() {
    }

    /** Lower-case hex MD5 of the file, or null when it can't be read. */
    public static String getFileMd5(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }

    /** True when the file exists and its MD5 equals md5 (case ignored). */
    public static boolean verifyMd5(String path, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return false;
        }
        String actual = getFileMd5(path);
        return actual != null && actual.equalsIgnoreCase(md5);
    }
}
