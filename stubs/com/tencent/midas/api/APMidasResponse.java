// Stand-in for Midas payment's APMidasResponse (the outcome of a payment).
package com.tencent.midas.api;

public class APMidasResponse {
    public static final int PAYRESULT_SUCC = 0;
    public static final int PAYRESULT_CANCEL = 2;
    public static final int PAYSTATE_PAYCANCEL = 1;

    public int resultCode;
    public String resultMsg;
    public int payState;
    public String extendInfo;
}
