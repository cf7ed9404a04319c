// Stand-in for Midas payment's IAPMidasPayCallBack (receives the payment outcome).
package com.tencent.midas.api;

public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
