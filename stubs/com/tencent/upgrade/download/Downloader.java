// Stand-in for Shiply upgrade (com.tencent.upgrade.download.Downloader): downloads a package to a local path.
package com.tencent.upgrade.download;

import com.tencent.upgrade.callback.DownloadCallback;

public interface Downloader {
    /**
     * Downloads url to path (a file, or a folder the file is put in), checks size and md5 when given, and reports
     * through callback.
     */
    void download(String url, long size, String path, String md5, DownloadCallback callback);

    /** Stops the running download. */
    void stop();
}
