package com.tencent.wegame.common.downloader;

import android.content.Context;

import com.tencent.common.util.DigestUtil;
import com.tencent.wegame.common.context.ContextHolder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

import okhttp3.Response;

/**
 * The download cache on disk: one file per url (named by the url's MD5) in the app's cache
 * folder, with the response's Last-Modified and ETag kept beside it so a later request can ask
 * the server whether the copy is still good. getInstance is null until a context is known.
 */
public class CacheManager {

    /** What is kept for a cached url. */
    public static class ExpireData {
        public String filePath;
        public String lastModified;
        public String etag;
    }

    private static volatile CacheManager instance;
    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
    }

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    Context context = ContextHolder.getContext();
                    if (context == null) {
                        return null;
                    }
                    File dir = new File(context.getCacheDir(), "download_cache");
                    dir.mkdirs();
                    instance = new CacheManager(dir);
                }
            }
        }
        return instance;
    }

    private String keyOf(String url) {
        return DigestUtil.md5Hex(url == null ? "" : url);
    }

    private File metaFile(String url) {
        return new File(dir, keyOf(url) + ".meta");
    }

    /** The file the body of url is (or will be) kept in. */
    public File getCacheFile(String url) {
        return new File(dir, keyOf(url));
    }

    /** What is kept for url, or null when its body is not cached. */
    public ExpireData getExpireData(String url) {
        File file = getCacheFile(url);
        if (!file.exists()) {
            return null;
        }
        ExpireData data = new ExpireData();
        data.filePath = file.getAbsolutePath();
        Properties meta = new Properties();
        File metaFile = metaFile(url);
        if (metaFile.exists()) {
            try (FileInputStream in = new FileInputStream(metaFile)) {
                meta.load(in);
            } catch (IOException ignored) {
            }
        }
        data.lastModified = meta.getProperty("lastModified");
        data.etag = meta.getProperty("etag");
        return data;
    }

    /** Files a downloaded body (already written to file) for url. */
    public void putFile(String url, String lastModified, String etag, File file) throws IOException {
        File target = getCacheFile(url);
        if (file != null && !file.getAbsoluteFile().equals(target.getAbsoluteFile())) {
            copy(file, target);
        }
        writeMeta(url, lastModified, etag);
    }

    /** Writes a downloaded text body for url (into file when given) and files it. */
    public void putString(String url, Response response, String content, File file) throws IOException {
        File target = file != null ? file : getCacheFile(url);
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(content == null ? new byte[0] : content.getBytes("UTF-8"));
        }
        String lastModified = response == null ? null : Utils.getHeaderIgnoreCase(response, "Last-Modified");
        String etag = response == null ? null : Utils.getHeaderIgnoreCase(response, "Etag");
        putFile(url, lastModified, etag, target);
    }

    /** Forgets url. */
    public void remove(String url) {
        getCacheFile(url).delete();
        metaFile(url).delete();
    }

    private void writeMeta(String url, String lastModified, String etag) throws IOException {
        Properties meta = new Properties();
        if (lastModified != null) {
            meta.setProperty("lastModified", lastModified);
        }
        if (etag != null) {
            meta.setProperty("etag", etag);
        }
        try (OutputStream out = new FileOutputStream(metaFile(url))) {
            meta.store(out, null);
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (FileInputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
