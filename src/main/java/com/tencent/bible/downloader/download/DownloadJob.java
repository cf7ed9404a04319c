/*
 * A download run by DownloadManager2.
 */
package com.tencent.bible.downloader.download;

import com.tencent.bible.downloader.task.DownloadTask;

/**
 * Adds nothing to DownloadTask; it is the type DownloadManager2 stores and runs.
 */
public class DownloadJob extends DownloadTask {

    public DownloadJob(String url, String saveDir, String fileName, String md5) {
        super(url, saveDir, fileName, md5);
    }
}
