// Stand-in for the COS SDK's PutObjectRequest (upload one file).
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class PutObjectRequest extends COSRequest {
    private String srcPath;
    private boolean insertOnly;
    private IUploadTaskListener listener;

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public String getSrcPath() {
        return srcPath;
    }

    /** "1" keeps an object that already exists (the upload then fails), "0" overwrites it. */
    public void setInsertOnly(String insertOnly) {
        this.insertOnly = "1".equals(insertOnly);
    }

    public boolean isInsertOnly() {
        return insertOnly;
    }

    public void setListener(IUploadTaskListener listener) {
        this.listener = listener;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }
}
