// Stand-in for the TPNS/TIM push channel (com.tencent.android.tpush.TCloudPushMgr): registration answers at once
// (event 3) and no message is delivered by itself; calls that need the IM service fail with an error.
package com.tencent.android.tpush;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMSendCallback;

public class TCloudPushMgr {
    public static final int EVENT_REGISTERED = 3;
    private static final TCloudPushMgr INSTANCE = new TCloudPushMgr();
    private static final int ERR_NO_SERVICE = 6014;

    private volatile MessageListener listener;
    private volatile String userId;
    private volatile boolean background;

    /** Receives the channel's events and messages. */
    public interface MessageListener {
        void onEvent(int eventId, int content, String msg);

        void onGetMessage(String data);
    }

    public static TCloudPushMgr getInstance() {
        return INSTANCE;
    }

    public void setMsgListener(MessageListener messageListener) {
        listener = messageListener;
    }

    public void regAndLoginTCloudPush(String user) {
        userId = user;
        MessageListener l = listener;
        if (l != null) {
            l.onEvent(EVENT_REGISTERED, 0, "");
        }
    }

    public void unRegTCloudPush() {
        userId = null;
    }

    public void setPushTokenToTIM(long businessId, String token) {
    }

    public void doBackground(int unreadCount, V2TIMCallback callback) {
        background = true;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void doForeground(V2TIMCallback callback) {
        background = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void joinGroup(String groupId, String reason, V2TIMCallback callback) {
        if (callback != null) {
            callback.onError(ERR_NO_SERVICE, "no IM service");
        }
    }

    public void quicGroup(String groupId, V2TIMCallback callback) {
        if (callback != null) {
            callback.onError(ERR_NO_SERVICE, "no IM service");
        }
    }

    @SuppressWarnings("rawtypes")
    public String sendImageMessage(String path, String modelName, V2TIMSendCallback callback) {
        if (callback != null) {
            callback.onError(ERR_NO_SERVICE, "no IM service");
        }
        return "";
    }
}
