/*
 * Callback that reports the uploaded file list with an app id on success, or with an error type
 * and message on failure.
 */
package com.tencent.gamehelper.upload;

import com.tencent.gamehelper.uploadimage.UploadFile;

import java.util.List;

public interface UploadCallback {

    void uploadSuccess(List<UploadFile> fileList, String appId);

    void uploadFailed(List<UploadFile> fileList, int errorType, String msg);
}
