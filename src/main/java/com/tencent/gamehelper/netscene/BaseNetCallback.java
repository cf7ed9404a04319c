/*
 * Base listener that splits request completion into two steps: parsing on the calling thread and
 * result delivery on the main thread. onNetEnd stores the codes and the raw response, calls
 * parseResponse synchronously, then posts onResult with the parsed object through
 * MainThreadHandler. Subclasses implement both methods and can check isSuccess.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.thread.MainThreadHandler;

import org.json.JSONObject;

public abstract class BaseNetCallback implements SceneResultListener {

    /**
     * Overwritten on every onNetEnd, so these always hold the latest completion.
     */
    protected int resultCode, resultSubCode;
    protected JSONObject response;

    @Override
    public final void onNetEnd(final int errCode, final int subErrCode, final String errMsg, JSONObject responseJ, final Object by) {
        resultCode = errCode;
        resultSubCode = subErrCode;
        this.response = responseJ;
        // parseResponse runs on whichever thread calls onNetEnd, before the main-thread post, so
        // onResult receives what it returned.
        final Object result = parseResponse(errCode, subErrCode, errMsg, responseJ, by);
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                onResult(errCode, subErrCode, errMsg, result, by);
            }
        });
    }

    protected boolean isSuccess() {
        // True only when both codes are 0 and a response object arrived.
        return resultCode == 0 && resultSubCode == 0 && response != null;
    }

    protected abstract void onResult(int errCode, int subErrCode, String errMsg, Object result, Object by);

    protected abstract Object parseResponse(int errCode, int subErrCode, String errMsg, JSONObject responseJ, Object by);
}
