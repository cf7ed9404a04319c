// Stand-in for the X5 SDK's DownloadListener (the same contract as android.webkit.DownloadListener).
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
