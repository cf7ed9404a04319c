// Stand-in for the TPNS/TIM push channel (com.tencent.android.tpush.TCloudPushMgr): registration answers at once
// (event 3); while a user is logged in, it asks the app's server for the IM messages waiting for that user (the
// GetImMsg command, through the app's own request) and hands each to the listener, as the IM service pushes them;
// an image message's image goes into the upload store, as the COS stand-in's uploads do; group joins, which need
// the IM service itself, fail with an error.
package com.tencent.android.tpush;

import android.content.Context;

import com.tencent.cos.common.LocalObjectStore;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.im.http.GetImMsgRequest;
import com.tencent.im.http.IMPollingRequest;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TCloudPushMgr {
    public static final int EVENT_REGISTERED = 3;
    private static final TCloudPushMgr INSTANCE = new TCloudPushMgr();
    private static final int ERR_NO_SERVICE = 6014;

    private volatile MessageListener listener;
    private volatile String userId;
    private volatile boolean background;
    /** The newest message id delivered to the logged-in user; the next pull asks for newer ones. */
    private volatile long lastMessageId;
    private volatile boolean pulling;
    private boolean started;
    private volatile long nextPullAt;
    private final ScheduledExecutorService pushThread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "tpush-standin");
        t.setDaemon(true);
        return t;
    });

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
        if (!started) {
            started = true;
            pushThread.scheduleWithFixedDelay(this::pull, 0, 1, TimeUnit.SECONDS);
        }
        if (!user.equals(userId)) {
            lastMessageId = 0;
        }
        userId = user;
        MessageListener l = listener;
        if (l != null) {
            l.onEvent(EVENT_REGISTERED, 0, "");
        }
    }

    public void unRegTCloudPush() {
        userId = null;
    }

    /** One pull a second in the foreground, one in ten in the background, one at a time. */
    private void pull() {
        if (userId == null || pulling || System.currentTimeMillis() < nextPullAt) {
            return;
        }
        pulling = true;
        nextPullAt = System.currentTimeMillis() + (background ? 10000 : 0);
        final String user = userId;
        IMPollingRequest.INSTANCE.execute(new GetImMsgRequest(lastMessageId, 0L, 0L, null), new IMPollingRequest.PollingCallback() {
            @Override
            public void onMessages(List<String> messages) {
                MessageListener l = listener;
                for (String message : messages) {
                    lastMessageId = Math.max(lastMessageId, newestId(message));
                    if (l != null && user.equals(userId)) {
                        l.onGetMessage(message);
                    }
                }
                pulling = false;
            }

            @Override
            public void onNoNewMessages() {
                pulling = false;
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                pulling = false;
            }

            @Override
            public void onCancelled() {
                pulling = false;
            }
        });
    }

    private static long newestId(String message) {
        long newest = 0;
        try {
            JSONArray param = new JSONObject(message).optJSONArray("param");
            for (int i = 0; param != null && i < param.length(); i++) {
                newest = Math.max(newest, param.getJSONObject(i).optLong("messageId"));
            }
        } catch (Exception e) {
            // a push that carries no message ids moves nothing
        }
        return newest;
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

    /**
     * Sends an image message from a user: the image file is copied into the upload store (as the COS stand-in
     * does) on the push thread, with its progress, and the sent message's original and thumbnail are its URL.
     * Returns the send's task id.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public String sendImageMessage(String fromUserId, String imagePath, V2TIMSendCallback callback) {
        String taskId = "im-" + UUID.randomUUID();
        pushThread.execute(() -> {
            try {
                Context context = AppContextHolder.getContext();
                File stored = LocalObjectStore.put(context, imagePath, "im/" + taskId + "/", false,
                        callback == null ? null : (done, total) -> callback.onProgress((int) (total == 0 ? 100 : done * 100 / total)));
                V2TIMImageElem images = new V2TIMImageElem();
                images.addImage(V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN, LocalObjectStore.urlOf(context, stored));
                images.addImage(V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB, LocalObjectStore.urlOf(context, stored));
                if (callback != null) {
                    callback.onSuccess(new V2TIMMessage(images));
                }
            } catch (IOException e) {
                if (callback != null) {
                    callback.onError(ERR_NO_SERVICE, e.getMessage());
                }
            }
        });
        return taskId;
    }
}
