// Stand-in for the IM SDK's V2TIMCallback (success or error of one call).
package com.tencent.imsdk.v2;

public interface V2TIMCallback {
    void onSuccess();

    void onError(int code, String desc);
}
