/*
 * Adapts network results to main-thread delivery. onNetEnd may be called from any thread; it posts
 * a task that stores the codes and data in fields and then calls the subclass's onResult.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.thread.MainThreadHandler;

import org.json.JSONObject;

public abstract class BaseNetSceneCallback implements SceneResultListener {
    protected int resultCode;
    protected int subCode;
    protected JSONObject data;

    @Override
    public void onNetEnd(final int resultCode, final int subCode, final String errMsg, final JSONObject data, final Object callbackArg) {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The fields are set before onResult runs, so isSuccess gives the current result
                // when called from within onResult.
                BaseNetSceneCallback.this.resultCode = resultCode;
                BaseNetSceneCallback.this.subCode = subCode;
                BaseNetSceneCallback.this.data = data;
                onResult(resultCode, subCode, errMsg, data, callbackArg);
            }
        });
    }

    protected abstract void onResult(int resultCode, int subCode, String errMsg, JSONObject data, Object callbackArg);

    /**
     * Needs both codes to be zero and a non-null body; it reads the last result delivered, so
     * before any delivery it is false, because data is still null.
     */
    protected boolean isSuccess() {
        return resultCode == 0 && subCode == 0 && data != null;
    }

}
