// Stand-in for the TVK player's TVKFileUtils: the file work of module updates (unzip, move, find, md5, delete).
package com.tencent.qqlive.tvkplayer.tools.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class TVKFileUtils {
    public static void cleanDirectory(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteRecursively(child);
        }
    }

    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            cleanDirectory(file);
        }
        file.delete();
    }

    /** Unpacks a zip; entries that would land outside destPath are refused. */
    public static void unzip(String zipPath, String destPath) throws IOException {
        File destDir = new File(destPath);
        String destCanonical = destDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(destDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    public static boolean moveFilesBySuffix(File fromDir, File toDir, String suffix) {
        File[] children = fromDir.listFiles();
        if (children == null) {
            return false;
        }
        boolean ok = true;
        for (File child : children) {
            if (child.isDirectory()) {
                ok &= moveFilesBySuffix(child, toDir, suffix);
            } else if (child.getName().endsWith(suffix)) {
                ok &= child.renameTo(new File(toDir, child.getName()));
            }
        }
        return ok;
    }

    /** The path of libName under dir (searching the ABI folder first), or null. */
    public static String findLibrary(String libName, String cpuArch, File dir) {
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        File inArch = new File(new File(dir, cpuArch), libName);
        if (inArch.isFile()) {
            return inArch.getAbsolutePath();
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return null;
        }
        for (File child : children) {
            if (child.isFile() && child.getName().equals(libName)) {
                return child.getAbsolutePath();
            }
            if (child.isDirectory()) {
                String found = findLibrary(libName, cpuArch, child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String fileMd5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
