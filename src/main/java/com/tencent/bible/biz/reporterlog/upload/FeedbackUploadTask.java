/*
 * Sends a file to the feedback endpoint by filling the hooks of ZipLogUploader. It picks the test
 * or production host from ReporterLogManager's debug flag, builds the form fields and forwards the
 * upload result to a FeedbackCallback. LogUploadTask.uploadLogs creates one per manual upload and
 * calls uploadFile.
 */
package com.tencent.bible.biz.reporterlog.upload;

import android.content.Context;

import com.tencent.bible.biz.reporterlog.ExtraParamsHolder;
import com.tencent.bible.biz.reporterlog.ExtraParamsHolder.ExtraParamsProvider;
import com.tencent.bible.biz.reporterlog.ReporterLogManager;

/**
 * 反馈上传
 */
public class FeedbackUploadTask extends ZipLogUploader {
    private Context context;
    private long gameId;
    /**
     * Sent as the content form field; LogUploadTask passes the log type here.
     */
    private String content;
    private FeedbackCallback callback;

    public FeedbackUploadTask(Context context, long gameId, String content) {
        this.context = context;
        this.gameId = gameId;
        this.content = content;
    }

    /**
     * 设置日志回调
     */
    public void setCallback(FeedbackCallback callback) {
        this.callback = callback;
    }

    @Override
    public String getServerUrl() {
        if (ReporterLogManager.getInstance(context).isDebugMode()) {
            return testHost + "/game/addfeedback ";
        } else {
            return prodHost + "/game/addfeedback ";
        }
    }

    @Override
    public java.util.Map getFormParams() {
        // TreeMap keeps the fields in key order. Extras go in first, so gameId, content and source
        // overwrite any extras with the same keys.
        java.util.Map data = new java.util.TreeMap();
        ExtraParamsProvider provider = ExtraParamsHolder.getProvider();
        if (provider != null){
            java.util.Map extra = provider.getParams();
            if (extra != null){
                data.putAll(extra);
            }
        }

        data.put("gameId", gameId);
        data.put("content", content);
        data.put("source", "sdk");

        return data;
    }

    @Override
    public void onUploadFailed(int errorCode, String responseMsg) {
        // When no callback was set, the result is dropped.
        if (callback != null) {
            callback.onFailure(errorCode, responseMsg);
        }
    }

    @Override
    public void onUploadSuccess(String responseMsg) {
        if (callback != null) {
            callback.onSuccess(responseMsg);
        }
    }

    /**
     * 反馈上传回调
     */
    public interface FeedbackCallback {
        void onFailure(int errorCode, String errorMsg);

        void onSuccess(String msg);
    }
}
