/*
 * Sends a zipped client log to the report endpoint by filling ZipLogUploader's hooks. The host
 * comes from ReporterLogManager's debug flag, the form fields are the extras plus the game id, and
 * results go to a ClientLogCallback. LogUploadTask.uploadZip creates one and calls uploadFile with
 * the zip path.
 */
package com.tencent.bible.biz.reporterlog.upload;

import android.content.Context;

import com.tencent.bible.biz.reporterlog.ExtraParamsHolder;
import com.tencent.bible.biz.reporterlog.ExtraParamsHolder.ExtraParamsProvider;
import com.tencent.bible.biz.reporterlog.ReporterLogManager;

/**
 * 客户端日志上传Task
 */
public class ClientLogUploadTask extends ZipLogUploader{
    private Context context;
    private long gameId;
    private ClientLogCallback callback;

    public ClientLogUploadTask(Context context, long gameId) {
        this.context = context;
        this.gameId = gameId;
    }

    public interface ClientLogCallback{
        void onFailure(int errorCode, String errorMsg);
        void onSuccess(String msg);
    }

    @Override
    public String getServerUrl() {
        if (ReporterLogManager.getInstance(context).isDebugMode()){
            return testHost + "/report/uploadclientlog";
        } else{
            return prodHost + "/report/uploadclientlog";
        }
    }


    @Override
    public java.util.Map getFormParams() {
        // Extras are added first, so the gameId and cGameId set after them win on key clashes;
        // both carry the same numeric gameId.
        java.util.Map data = new java.util.TreeMap();
        ExtraParamsProvider provider = ExtraParamsHolder.getProvider();
        if (provider != null) {
            java.util.Map extra = provider.getParams();
            if (extra != null){
                data.putAll(extra);
            }
        }
        data.put("gameId", gameId);
        data.put("cGameId", gameId);
        return data;
    }

    @Override
    public void onUploadFailed(int errorCode, String responseMsg) {
        // When no callback was set, the result is dropped.
        if (callback != null){
            callback.onFailure(errorCode, responseMsg);
        }
    }

    @Override
    public void onUploadSuccess(String responseMsg) {
        if (callback != null){
            callback.onSuccess(responseMsg);
        }
    }

    /**
     * 设置日志回调
     */
    public void setCallback(ClientLogCallback callback){
        // Set this before uploadFile so results reach the caller.
        this.callback = callback;
    }
}
