/*
 * Receives vivo push SDK callbacks. Clicks are only logged, and a non-null registration id is
 * saved to PushTokenStore as the device push token.
 */
package com.tencent.gamehelper.receiver;

import android.content.Context;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.xgpassthrough.PushTokenStore;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        TLog.d("VivoPushMessageReceiver","onNotificationMessageClicked:" + msg.toString());
    }

    @Override
    public void onReceiveRegId(Context context, String regId) {
        TLog.d("VivoPushMessageReceiver","onReceiveRegId:" + regId);

        if (regId != null) {
            PushTokenStore.getInstance().saveToken(regId);
        }
    }

}
