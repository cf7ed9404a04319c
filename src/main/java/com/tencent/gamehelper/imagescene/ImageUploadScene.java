/*
 * Uploads one local image through EasyUploadManager and tells the listener on the main thread.
 * The finished reply has the protocol's shape: result and returnCode 0 and the image's URL as data.
 */
package com.tencent.gamehelper.imagescene;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.gamehelper.upload.EasyUploadManager;
import com.tencent.gamehelper.upload.UploadCallback;
import com.tencent.gamehelper.uploadimage.UploadFile;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class ImageUploadScene implements UploadCallback {
    protected final Context context;
    protected final String path;
    private final EasyUploadManager.SignType signType;
    private ImageUploadListener listener;
    /**
     * Main-thread handler; every listener call is posted here, so they arrive in the order they
     * were posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageUploadScene(Context context, String path, EasyUploadManager.SignType signType) {
        this.context = context;
        this.path = path;
        this.signType = signType;
    }

    public void setListener(ImageUploadListener listener) {
        this.listener = listener;
    }

    /**
     * The start notice is posted before the path check, so an empty path still gives the listener
     * onUploadStart followed by onUploadError.
     */
    public void startUpload() {
        handler.post(() -> {
            if (listener != null) {
                listener.onUploadStart();
            }
        });
        if (TextUtils.isEmpty(path)) {
            notifyError();
            return;
        }
        EasyUploadManager.INSTANCE.startUpload(Collections.singletonList(path), signType, this, null, true);
    }

    @Override
    public void uploadSuccess(List fileList, String appId) {
        UploadFile file = fileList == null || fileList.isEmpty() ? null : (UploadFile) fileList.get(0);
        // Same URL choice as BaseImageUpload: accessUrl, falling back to resourceUrl when
        // accessUrl is empty; no usable URL means an error, not a finish.
        String url = file == null ? null : (TextUtils.isEmpty(file.accessUrl) ? file.resourceUrl : file.accessUrl);
        if (TextUtils.isEmpty(url)) {
            notifyError();
            return;
        }
        // For example, an uploaded file whose URL is u produces
        // {"result":0,"returnCode":0,"data":u}, which is handed to onUploadFinish.
        JSONObject reply = new JSONObject();
        try {
            reply.put("result", 0);
            reply.put("returnCode", 0);
            reply.put("data", url);
        } catch (JSONException e) {
            notifyError();
            return;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onUploadFinish(reply);
            }
        });
    }

    @Override
    public void uploadFailed(List fileList, int errorType, String msg) {
        notifyError();
    }

    /**
     * The listener is read when the posted task runs; with none set, the error is dropped.
     */
    private void notifyError() {
        handler.post(() -> {
            if (listener != null) {
                listener.onUploadError();
            }
        });
    }
}
