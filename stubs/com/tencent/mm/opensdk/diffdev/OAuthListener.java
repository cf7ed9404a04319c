// Stand-in for the WeChat open SDK's OAuthListener (callbacks of a QR-code sign-in).
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
    void onAuthGotQrcode(String qrcodeImgPath, byte[] imgBuf);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
