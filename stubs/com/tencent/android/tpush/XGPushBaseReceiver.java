// Stand-in for TPNS push (com.tencent.android.tpush.XGPushBaseReceiver): the app's push receiver; no push service
// sends to it here, so it only sees what is broadcast to it in process.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final int SUCCESS = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Only a text message in the "xg_text_message" extra is dispatched here, while the TPNS
        // receiver also routes registration, tag, account and notification results to the
        // callbacks below.
        XGPushTextMessage message = intent.getParcelableExtra("xg_text_message");
        if (message != null) {
            onTextMessage(context, message);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public void onSetAccountResult(Context context, int errorCode, String account) {
    }

    public void onDeleteAccountResult(Context context, int errorCode, String account) {
    }

    public void onSetAttributeResult(Context context, int errorCode, String attribute) {
    }

    public void onDeleteAttributeResult(Context context, int errorCode, String attribute) {
    }

    public void onQueryTagsResult(Context context, int errorCode, String data, String operateName) {
    }
}
