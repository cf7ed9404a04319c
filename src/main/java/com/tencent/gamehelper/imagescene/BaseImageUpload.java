/*
 * Uploads one local image file through EasyUploadManager, then hands the uploaded file's URL to the
 * scene the subclass builds, and reports the scene's reply to the UploadCallback on the main thread.
 */
package com.tencent.gamehelper.imagescene;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.upload.EasyUploadManager;
import com.tencent.gamehelper.uploadimage.UploadFile;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Implements the upload package's UploadCallback so EasyUploadManager can report back, while
 * results go out through this package's UploadCallback of the same name, held in callback.
 */
public abstract class BaseImageUpload implements com.tencent.gamehelper.upload.UploadCallback {
    protected final Context context;
    protected final String path;
    private UploadCallback callback;
    /**
     * Bound to the main looper, so every result reaches the callback on the main thread, whatever
     * thread the upload or scene answers on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseImageUpload(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    /**
     * Builds the scene that records the uploaded image's URL on the server.
     */
    protected abstract BaseNetScene createScene(String url);

    /**
     * A null or empty path fails at once without starting an upload, but the failure is still
     * posted, so the caller hears it later rather than inside this call.
     */
    public void upload() {
        if (TextUtils.isEmpty(path)) {
            notifyResult(false, null);
            return;
        }
        EasyUploadManager.INSTANCE.startUpload(Collections.singletonList(path),
                EasyUploadManager.SignType.BACKGROUND, this, null, true);
    }

    public void start() {
        upload();
    }

    @Override
    public void uploadSuccess(List fileList, String appId) {
        UploadFile file = fileList == null || fileList.isEmpty() ? null : (UploadFile) fileList.get(0);
        // Only the first uploaded file counts; its accessUrl is used, and resourceUrl only when
        // accessUrl is null or empty. No URL at all is treated as a failure.
        String url = file == null ? null : (TextUtils.isEmpty(file.accessUrl) ? file.resourceUrl : file.accessUrl);
        if (TextUtils.isEmpty(url)) {
            notifyResult(false, null);
            return;
        }
        BaseNetScene scene = createScene(url);
        // The scene counts as successful only when both resultCode and returnCode are 0; the
        // reply's data then goes to onResult before onSuccess.
        scene.setCallback((resultCode, returnCode, msg, data, object) ->
                notifyResult(resultCode == 0 && returnCode == 0, data));
        SceneCenter.getInstance().send(scene);
    }

    @Override
    public void uploadFailed(List fileList, int errorType, String msg) {
        notifyResult(false, null);
    }

    private void notifyResult(final boolean success, final JSONObject data) {
        // The callback is read when the posted task runs, not when it is posted, so one set or
        // cleared in between takes effect; with none set the result is dropped.
        handler.post(() -> {
            if (callback == null) {
                return;
            }
            if (success) {
                callback.onResult(data);
                callback.onSuccess();
            } else {
                callback.onError();
            }
        });
    }
}
