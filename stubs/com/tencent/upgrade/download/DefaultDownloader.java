// Stand-in for Shiply upgrade (com.tencent.upgrade.download.DefaultDownloader): downloads over HTTP with OkHttp.
package com.tencent.upgrade.download;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.upgrade.callback.DownloadCallback;
import com.tencent.upgrade.thread.ThreadPoolManager;
import com.tencent.upgrade.util.FileUtils;
import com.tencent.upgrade.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DefaultDownloader implements Downloader {
    private static final OkHttpClient client = new OkHttpClient();
    private volatile Call call;
    private volatile boolean stopped;

    @Override
    public void download(String url, long size, String path, String md5, DownloadCallback callback) {
        stopped = false;
        ThreadPoolManager.getInstance().executePrimary(() -> {
            try {
                File target = targetFile(url, path, md5);
                fetch(url, size, target, callback);
                if (stopped) {
                    throw new IOException("download stopped");
                }
                if (size > 0 && target.length() != size) {
                    throw new IOException("size mismatch: " + target.length() + " != " + size);
                }
                if (!TextUtils.isEmpty(md5) && !Md5Util.verifyMd5(target.getAbsolutePath(), md5)) {
                    throw new IOException("md5 mismatch");
                }
                callback.onSuccess(target.getAbsolutePath());
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    private static File targetFile(String url, String path, String md5) throws IOException {
        File file = new File(path);
        if (file.isDirectory()) {
            String name = !TextUtils.isEmpty(md5) ? md5 : Uri.parse(url).getLastPathSegment();
            file = new File(file, name == null ? "download.tmp" : name);
        }
        return FileUtils.createFile(file.getAbsolutePath());
    }

    /** Writes the content of url into target, reporting progress. */
    protected void fetch(String url, long size, File target, DownloadCallback callback) throws IOException {
        Call c = client.newCall(new Request.Builder().url(url).build());
        call = c;
        try (Response response = c.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("empty body");
            }
            long total = size > 0 ? size : body.contentLength();
            copy(body.byteStream(), target, total, callback);
        } finally {
            call = null;
        }
    }

    protected void copy(InputStream in, File target, long total, DownloadCallback callback) throws IOException {
        try (OutputStream out = new FileOutputStream(target, false)) {
            byte[] buf = new byte[16 * 1024];
            long done = 0;
            int n;
            while (!stopped && (n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    callback.onProgress(Math.min(1f, done / (float) total));
                }
            }
        }
    }

    @Override
    public void stop() {
        stopped = true;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }
}
