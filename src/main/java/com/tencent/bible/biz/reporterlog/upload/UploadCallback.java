/*
 * Receives a LogUploadTask's outcome: a failure code and message, or the success response.
 */
package com.tencent.bible.biz.reporterlog.upload;

/**
 * 上传回调
 */
public interface UploadCallback {
    void onFailure(int errorCode, String responseMessage);

    void onSuccess(String msg);
}
