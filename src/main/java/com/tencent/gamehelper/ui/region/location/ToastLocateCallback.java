/*
 * Default callback that ignores successful fixes and, on failure, shows a toast with the error
 * code and message.
 */
package com.tencent.gamehelper.ui.region.location;

import com.tencent.gamehelper.view.TGTToast;

public class ToastLocateCallback implements LocateCallback {
    @Override
    public void onLocated(double latitude, double longitude) {

    }

    @Override
    public void onError(int errCode, String message) {
        TGTToast.showToast("定位失败(" + errCode + ")，原因：" + message);
    }
}
