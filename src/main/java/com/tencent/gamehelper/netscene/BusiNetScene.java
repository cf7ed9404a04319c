/*
 * Base class for requests whose body is a JSON object read from getBusiResponse; it reports to the
 * listener directly instead of through onNetEnd hooks. On success with a body, the listener gets
 * the body's "errCode" (or -1 if the key is missing), return code 0 and an empty message. On
 * success without a body it gets -1 and -1. On transport failure it gets -1, the result code and a
 * fixed message with that code appended. Nothing is delivered when no callback has been set.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.base.JsonObjectNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;

import org.json.JSONObject;

public abstract class BusiNetScene extends JsonObjectNetScene {
    private SceneResultListener callback;
    /**
     * Passed to the listener as its last argument on every path.
     */
    private Object callbackData;

    public abstract String getSceneCmd();

    public void setCallback(SceneResultListener sceneResultListener) {
        this.callback = sceneResultListener;
    }

    @Override
    protected void afterRequestFinish(ProtocolResponse protocolResponse) {
        String separator;
        StringBuilder detail;
        if (protocolResponse.isSuccessful()) {
            JSONObject busiResponse = (JSONObject) protocolResponse.getBusiResponse();
            if (busiResponse != null) {
                int errCode = busiResponse.optInt("errCode", -1);
                SceneResultListener sceneResultListener = this.callback;
                if (sceneResultListener != null) {
                    sceneResultListener.onNetEnd(errCode, 0, "", busiResponse, this.callbackData);
                    return;
                }
                return;
            }
            SceneResultListener emptyResultListener = this.callback;
            if (emptyResultListener != null) {
                emptyResultListener.onNetEnd(-1, -1, "", null, this.callbackData);
                return;
            }
            return;
        }
        // The message is the fixed text followed directly by the result code. In debug mode the
        // command path and a space come first. For example, code 500 gives the text then "500", or
        // in debug mode the text then the command path, a space and "500".
        StringBuilder message = new StringBuilder();
        message.append("服务器繁忙，请稍后重试");
        if (BibleUtils.isDebugMode(AppContextHolder.getContext())) {
            detail = new StringBuilder();
            detail.append(getSceneCmd());
            separator = " ";
        } else {
            detail = new StringBuilder();
            separator = "";
        }
        detail.append(separator);
        detail.append(protocolResponse.getResultCode());
        message.append(detail.toString());
        String errorMsg = message.toString();
        SceneResultListener failureListener = this.callback;
        if (failureListener != null) {
            failureListener.onNetEnd(-1, protocolResponse.getResultCode(), errorMsg, null, this.callbackData);
        }
    }
}
