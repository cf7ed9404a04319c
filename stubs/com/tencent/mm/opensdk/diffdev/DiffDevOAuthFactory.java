// Stand-in for the WeChat open SDK's DiffDevOAuthFactory; its QR sign-in is scanned and agreed to at once.
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.openapi.StandInWXApi;

import java.io.ByteArrayOutputStream;

public class DiffDevOAuthFactory {
    private static final long SCAN_DELAY_MS = 500;
    private static IDiffDevOAuth instance;

    private DiffDevOAuthFactory() {
    }

    public static synchronized IDiffDevOAuth getDiffDevOAuth() {
        if (instance == null) {
            instance = new StandInDiffDevOAuth();
        }
        return instance;
    }

    private static final class StandInDiffDevOAuth implements IDiffDevOAuth {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature,
                final OAuthListener listener) {
            if (listener == null || appId == null || appId.isEmpty() || signature == null || signature.isEmpty()) {
                return false;
            }
            handler.removeCallbacksAndMessages(null);
            // Unlike the SDK, no QR code comes from WeChat's server and nobody scans it: the image
            // is drawn locally, onQrcodeScanned fires after 500 ms, then onAuthFinish reports OK
            // with a new code after 1000 ms.
            final byte[] qr = qrPng("weixin://oauth/qr?appid=" + appId + "&scope=" + scope + "&noncestr=" + nonceStr
                    + "&timestamp=" + timeStamp + "&signature=" + signature);
            handler.post(() -> listener.onAuthGotQrcode(null, qr));
            handler.postDelayed(listener::onQrcodeScanned, SCAN_DELAY_MS);
            handler.postDelayed(() -> listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK,
                    StandInWXApi.newAuthCode()), SCAN_DELAY_MS * 2);
            return true;
        }

        @Override
        public void detach() {
            handler.removeCallbacksAndMessages(null);
        }

        private static byte[] qrPng(String text) {
            try {
                BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 256, 256);
                Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
                for (int x = 0; x < matrix.getWidth(); x++) {
                    for (int y = 0; y < matrix.getHeight(); y++) {
                        bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                bitmap.recycle();
                return out.toByteArray();
            } catch (WriterException | RuntimeException e) {
                return null;
            }
        }
    }
}
