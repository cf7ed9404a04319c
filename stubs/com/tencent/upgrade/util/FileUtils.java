// Stand-in for Shiply upgrade (com.tencent.upgrade.util.FileUtils): file helpers.
package com.tencent.upgrade.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class FileUtils {
    private FileUtils() {
    }

    /** Creates the file (and its parent folders) when it doesn't exist. */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create folder " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("can't create file " + file);
        }
        return file;
    }

    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }

    /** Copies length bytes of src starting at offset into dst (overwritten); returns the bytes copied. */
    public static long copyData(File src, File dst, long offset, long length) throws IOException {
        long copied = 0;
        try (RandomAccessFile in = new RandomAccessFile(src, "r"); OutputStream out = new FileOutputStream(dst, false)) {
            in.seek(offset);
            byte[] buf = new byte[8192];
            while (copied < length) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, length - copied));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                copied += n;
            }
        }
        return copied;
    }
}
