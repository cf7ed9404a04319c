// Stand-in for the COS SDK's COSClient: putObject copies the file into a local store and answers its URL.
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.common.LocalObjectStore;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;
import com.tencent.cos.task.listener.IUploadTaskListener;

import java.io.File;
import java.io.IOException;

public class COSClient {
    private final Context context;
    private final String appId;
    private final COSConfig config;

    public COSClient(Context context, String appId, COSConfig config, String persistenceId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.config = config;
    }

    /** Runs on the caller's thread; the listener hears progress, then success or failure. */
    public PutObjectResult putObject(final PutObjectRequest request) {
        PutObjectResult result = new PutObjectResult();
        IUploadTaskListener listener = request.getListener();
        String bucket = request.getBucket() == null || request.getBucket().isEmpty() ? appId : request.getBucket();
        String path = (bucket == null ? "" : bucket + "/") + (request.getCosPath() == null ? ""
                : request.getCosPath().replaceAll("^/+", ""));
        // The request's sign is never checked and no network is used, unlike the COS service,
        // which refuses an upload whose signature does not verify.
        try {
            File stored = LocalObjectStore.put(context, request.getSrcPath(), path, request.isInsertOnly(),
                    listener == null ? null : (done, total) -> listener.onProgress(request, done, total));
            result.code = 0;
            result.msg = "SUCCESS";
            result.resource_path = LocalObjectStore.pathOf(context, stored);
            result.access_url = LocalObjectStore.urlOf(context, stored);
            result.source_url = result.access_url;
            if (listener != null) {
                listener.onSuccess(request, result);
            }
        } catch (IOException e) {
            result.code = -1;
            result.msg = e.getMessage();
            if (listener != null) {
                listener.onFailed(request, result);
            }
        }
        return result;
    }
}
