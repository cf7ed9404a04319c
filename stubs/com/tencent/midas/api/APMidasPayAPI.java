// Stand-in for Midas payment's APMidasPayAPI: no payment is ever made, every payment ends cancelled and unpaid.
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.midas.api.request.APMidasBaseRequest;

public class APMidasPayAPI {
    private static final String TAG = "APMidasPayAPI";
    private static String env = "release";
    private static boolean logEnable;

    private APMidasPayAPI() {
    }

    public static void setEnv(String newEnv) {
        env = newEnv;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void init(Context context, APMidasBaseRequest request) {
        if (logEnable) {
            Log.i(TAG, "init env=" + env + " offerId=" + (request == null ? null : request.offerId));
        }
    }

    /**
     * Unlike Midas, no payment screen opens; a non-null callback always gets a cancelled result,
     * posted to the main thread.
     */
    public static void launchPay(Activity activity, APMidasBaseRequest request, final IAPMidasPayCallBack callBack) {
        if (callBack == null) {
            return;
        }
        final APMidasResponse response = new APMidasResponse();
        response.resultCode = APMidasResponse.PAYRESULT_CANCEL;
        response.payState = APMidasResponse.PAYSTATE_PAYCANCEL;
        response.resultMsg = "payment cancelled";
        new Handler(Looper.getMainLooper()).post(() -> callBack.MidasPayCallBack(response));
    }
}
