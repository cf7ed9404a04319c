// Stand-in for the IM SDK's V2TIMSendCallback (progress and outcome of sending a message).
package com.tencent.imsdk.v2;

public interface V2TIMSendCallback<T> {
    void onSuccess(T result);

    void onError(int code, String desc);

    void onProgress(int progress);
}
