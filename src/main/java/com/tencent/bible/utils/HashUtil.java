/*
 * File helpers the log packer and cleaners use: zip a set of files, copy a file, and delete a file or
 * a whole directory tree.
 */
package com.tencent.bible.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class HashUtil {

    /** Writes the files (not directories) into one zip on the stream, each under its own name, and closes it. */
    public static void zipToStream(File[] files, OutputStream out) throws IOException {
        ZipOutputStream zip = new ZipOutputStream(out);
        try {
            byte[] buffer = new byte[8192];
            if (files != null) {
                for (File file : files) {
                    // Null entries, directories and missing paths are skipped silently, so the zip
                    // can hold fewer entries than the array. Each entry is named by the file name
                    // alone, so two files with the same name in different directories make
                    // putNextEntry throw ZipException.
                    if (file == null || !file.isFile()) {
                        continue;
                    }
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    InputStream in = new FileInputStream(file);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            zip.write(buffer, 0, n);
                        }
                    } finally {
                        // Each input closes before closeEntry runs. A read failure still releases
                        // the file, and the exception then leaves the loop, with the outer finally
                        // closing the zip.
                        IoUtils.closeQuietly(in);
                    }
                    zip.closeEntry();
                }
            }
        } finally {
            IoUtils.closeQuietly(zip);
        }
    }

    public static void zipToFile(File[] files, File zipFile) throws IOException {
        // The FileOutputStream opened here is closed through the ZipOutputStream in zipToStream's
        // finally. An existing zipFile is overwritten.
        zipToStream(files, new FileOutputStream(zipFile));
    }

    public static boolean copyFile(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return false;
        }
        File parent = dest.getParentFile();
        // The mkdirs result is not checked. If the directories cannot be made, opening dest below
        // throws, and the method returns false.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // An existing dest is truncated and overwritten. A failure partway through returns
            // false, with whatever was already written left in dest.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /** Deletes a file, or a directory with everything under it. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children go first because File.delete removes only empty directories. Their results are
        // ignored, so the return value tells only whether the top-level file or directory itself
        // was removed.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deletePath(String path) {
        return path != null && delete(new File(path));
    }
}
