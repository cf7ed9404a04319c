// Stand-in for the MNA ZTSDK download kit: DownloadListener (what happens to a download); each callback does nothing unless overridden.
package com.tencent.mna.ztsdk.api;

public interface DownloadListener {
    default void onWait(DownloadItem item) {
    }

    default void onStart(DownloadItem item) {
    }

    default void onProgress(DownloadItem item) {
    }

    default void onPause(DownloadItem item) {
    }

    default void onComplete(String filePath, DownloadItem item) {
    }

    default void onFail(int errorCode, String message, DownloadItem item) {
    }

    default void onDelete(DownloadItem item) {
    }
}
