// Stand-in for Shiply upgrade (com.tencent.upgrade.download.LocalFileDownloader): takes a package from a local
// file (file: URL or path), other URLs over HTTP.
package com.tencent.upgrade.download;

import android.net.Uri;

import com.tencent.upgrade.callback.DownloadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalFileDownloader extends DefaultDownloader {
    @Override
    protected void fetch(String url, long size, File target, DownloadCallback callback) throws IOException {
        String local = url.startsWith("file:") ? Uri.parse(url).getPath() : (url.startsWith("/") ? url : null);
        if (local == null) {
            super.fetch(url, size, target, callback);
            return;
        }
        File src = new File(local);
        try (InputStream in = new FileInputStream(src)) {
            copy(in, target, size > 0 ? size : src.length(), callback);
        }
    }
}
