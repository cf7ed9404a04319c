// Stand-in for the COS SDK's IUploadTaskListener (outcome and progress of an upload).
package com.tencent.cos.task.listener;

import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;

public interface IUploadTaskListener {
    void onSuccess(COSRequest request, COSResult result);

    void onFailed(COSRequest request, COSResult result);

    void onCancel(COSRequest request, COSResult result);

    void onProgress(COSRequest request, long progress, long max);
}
