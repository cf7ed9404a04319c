// Stand-in for the COS and UGC upload services' storage: a folder on this machine that uploads are copied into.
package com.tencent.cos.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The folder is the system property standin.upload.dir, else "upload-store" in the app's files
 * folder. A stored object's URL is the system property standin.upload.baseurl followed by its path
 * in the store when that property is set (a server that serves the folder), else its file: URI.
 */
public final class LocalObjectStore {
    public interface ProgressListener {
        void onProgress(long done, long total);
    }

    private LocalObjectStore() {
    }

    public static File root(Context context) {
        String dir = System.getProperty("standin.upload.dir");
        File root = dir != null ? new File(dir) : new File(context.getFilesDir(), "upload-store");
        root.mkdirs();
        return root;
    }

    /** Copies src to path (relative to the store, leading slashes ignored) and returns the stored file. */
    public static File put(Context context, String src, String path, boolean insertOnly, ProgressListener listener)
            throws IOException {
        File source = new File(src);
        if (!source.isFile()) {
            throw new IOException("no such file: " + src);
        }
        String relative = path == null || path.replaceAll("^/+", "").isEmpty() || path.endsWith("/")
                ? (path == null ? "" : path.replaceAll("^/+", "")) + source.getName()
                : path.replaceAll("^/+", "");
        File target = new File(root(context), relative);
        if (!target.getCanonicalPath().startsWith(root(context).getCanonicalPath() + File.separator)) {
            throw new IOException("path leaves the store: " + path);
        }
        if (insertOnly && target.exists()) {
            throw new IOException("object exists: " + relative);
        }
        target.getParentFile().mkdirs();
        long total = source.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    listener.onProgress(done, total);
                }
            }
        }
        return target;
    }

    /** The path of a stored file inside the store, with a leading slash. */
    public static String pathOf(Context context, File stored) {
        String root = root(context).getAbsolutePath();
        return stored.getAbsolutePath().substring(root.length()).replace(File.separatorChar, '/');
    }

    public static String urlOf(Context context, File stored) {
        String base = System.getProperty("standin.upload.baseurl");
        if (base != null && !base.isEmpty()) {
            return base.replaceAll("/+$", "") + pathOf(context, stored);
        }
        return Uri.fromFile(stored).toString();
    }
}
