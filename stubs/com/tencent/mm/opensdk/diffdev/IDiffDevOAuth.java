// Stand-in for the WeChat open SDK's IDiffDevOAuth (sign-in by scanning a QR code on another device).
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
            OAuthListener listener);

    void detach();
}
