/*
 * Passes every broadcast it receives to onResendSuccess, and each subclass decides the response.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PkgResendReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onResendSuccess(intent);
    }
    public abstract void onResendSuccess(Intent intent);
}
