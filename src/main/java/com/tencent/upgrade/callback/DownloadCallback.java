package com.tencent.upgrade.callback;

/**
 * After finish download successfully or fail to download, the callback will be called.
 */
public interface DownloadCallback {
    /**
     *  Called when download success.
     */
    void onSuccess(String path);

    /**
     *  Called when download fail.
     */
    void onError(Exception e);


    /**
     *  Called to update download progress.
     */
    void onProgress(float p);
}
