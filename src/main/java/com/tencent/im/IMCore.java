/*
 * Wraps the TCloudPushMgr singleton behind the IMRemoteNotify interface and relays its push events
 * and messages to every registered ICallback. Callers first add a listener with addListener and
 * then call cancel, which records the user id and posts registration and login onto the main
 * thread. pushListener then broadcasts each event and message through the RemoteCallbackList, and
 * event 3 marks this instance registered. Group, mode, token and close requests are likewise
 * posted to the main thread, and their V2TIMCallback results are forwarded to the optional ITIM
 * callback on whatever thread TCloudPushMgr delivers them.
 */
package com.tencent.im;

import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.bible.utils.BibleUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.im.aidl.ICallback;
import com.tencent.im.aidl.IMRemoteNotify;
import com.tencent.im.aidl.ITIMCallBack;
import com.tencent.im.aidl.ITIMValueCallBack;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.List;

public class IMCore implements IMRemoteNotify{
    /**
     * Lazily created by getInstance, through which IMClient2 reaches all of these methods.
     */
    private static IMCore instance;
    /**
     * Set by cancel and again on the main thread once login has been requested; every onMessage
     * broadcast passes it as the first argument.
     */
    private String userId;
    /**
     * Set by event 3 and cleared by close. fetchValue reads it to decide whether to request login
     * first.
     */
    private boolean registered;
    private String logTag = "IMCoreImp";

    /**
     * Attached to TCloudPushMgr in registerIMProxy. Event 3 sets registered before the event is
     * broadcast, so listeners reacting to it already see the flag set.
     */
    private TCloudPushMgr.MessageListener pushListener = new TCloudPushMgr.MessageListener() {
        @Override
        public void onEvent(final int eventId, int content, final String msg) {
            // event 3: registration succeeded
            if (eventId == 3) {
                registered = true;
            }

            dispatchEvent(eventId, content, msg);
        }

        @Override
        public void onGetMessage(String data) {
            dispatchMessage(data);
        }
    };
    /**
     * Holds ICallback listeners keyed by their binder and drops entries whose process has died.
     */
    private RemoteCallbackList callbacks;

    public IMCore() {
        callbacks = new RemoteCallbackList<ICallback>();
    }

    public static final synchronized IMCore getInstance() {
        if (instance == null) {
            instance = new IMCore();
        }
        return instance;
    }

    /**
     * Synchronized so two broadcasts never overlap, since RemoteCallbackList does not allow a
     * second beginBroadcast before finishBroadcast. A RemoteException from one listener is logged
     * and the loop carries on with the rest. With no listeners N is 0 and the message is dropped
     * without a log line.
     */
    private synchronized void dispatchMessage(String data) {
        int N = callbacks.beginBroadcast();
        for (int i = 0; i < N; i++) {
            ICallback callback = (ICallback) callbacks.getBroadcastItem(i);
            // Runs once per listener, before each delivery, and never when the list is empty.
            BibleUtils.prepare(AppContextHolder.getContext());

            try {
                callback.onMessage(userId, data);
            } catch (RemoteException e) {
                TLog.e(logTag, "", e);
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Same broadcast pattern as dispatchMessage, except that an empty list is logged as a warning.
     * Both methods lock this instance, so events and messages go out one broadcast at a time.
     */
    private synchronized void dispatchEvent(int eventId, int content, final String msg) {
        int n = callbacks.beginBroadcast();
        if (n == 0) {
            TLog.w(logTag, "onEventProxy no callback registered");
        }
        for (int i = 0; i < n; i++) {
            ICallback callback = (ICallback) callbacks.getBroadcastItem(i);
            try {
                callback.onEvent(eventId, content, msg);
            } catch (RemoteException e) {
                TLog.e(logTag, "", e);
            }
        }
        callbacks.finishBroadcast();
    }

    /**
     * Setting the listener before regAndLoginTCloudPush means events raised during login already
     * have a receiver. userId is stored only after both calls return without throwing; any
     * exception is printed and swallowed, which leaves registered false.
     */
    private void registerIMProxy(final String userId) {
        TLog.i(logTag, "registIMProxy,  userId:" + userId + ", register:" + registered);
        MainThreadHandler.getSharedInstance();
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TLog.i(logTag, "registIMProxy,  userId:" + userId + ", register:" + registered);
                try {
                    TCloudPushMgr.getInstance().setMsgListener(pushListener);
                    TCloudPushMgr.getInstance().regAndLoginTCloudPush(userId);
                    IMCore.this.userId = userId;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts TCloudPushMgr.doBackground to the main thread and returns immediately. callback may be
     * null, as IMClient2 passes it, and then success is only logged.
     */
    @Override
    public void setMode(final int mode, final ITIMCallBack callback) throws RemoteException {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TCloudPushMgr.getInstance().doBackground(mode, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            TLog.d(logTag, "doBackground onSuccess");
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (RemoteException e) {
                            TLog.e(logTag, "", e);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        try {
                            if (callback != null) {
                                callback.onError(errCode, errMsg);
                            }
                        } catch (RemoteException e) {
                            TLog.e(logTag, "", e);
                        }
                    }
                });
            }
        });
    }

    /**
     * If not registered, this requests login through cancel with the last stored userId but does
     * not wait: the upload starts right away and its return value is returned. The callback must
     * be non-null, because every outcome is forwarded to it without a check.
     */
    @Override
    public String fetchValue(String path, String modelName, final ITIMValueCallBack callback, int platform) throws RemoteException {
        if (!registered) {
            TLog.i(logTag, "not register, try to register, userId:" + userId);
            cancel(userId);
        }
        return TCloudPushMgr.getInstance().sendImageMessage(path, modelName, new V2TIMSendCallback() {
            @Override
            public void onSuccess(Object data) {
                try {
                    // The data is cast to V2TIMMessage, whose image element lists the uploaded
                    // image variants.
                    V2TIMMessage message = (V2TIMMessage) data;
                    String thumbUrl = "";
                    String originUrl = "";
                    List<V2TIMImageElem.V2TIMImage> imagesList = message.getImageElem().getImageList();
                    // Type 1 supplies the thumbnail URL and type 0 the original; other types are
                    // ignored, and a later entry of the same type overwrites an earlier one. For
                    // example, entries [type 0 url A, type 1 url B] give onResult(B, A), and an
                    // empty or null list gives onResult with two empty strings.
                    if (imagesList != null && imagesList.size() > 0) {
                        for (V2TIMImageElem.V2TIMImage element : imagesList) {
                            if (element.getType() == 1) {
                                thumbUrl = element.getUrl();
                            } else if (element.getType() == 0) {
                                originUrl = element.getUrl();
                            }
                        }
                    }
                    TLog.d(logTag, "sendImageMessage onSuccess thumb:" + thumbUrl + ",origin:" + originUrl);
                    callback.onResult(thumbUrl, originUrl);

                } catch (RemoteException e) {
                    TLog.i(logTag, "", e);
                }
            }

            @Override
            public void onError(final int code, final String message) {
                try {
                    TLog.d(logTag, "sendImageMessage onError:" + code + ",message:" + message);
                    callback.onError(code, message);
                } catch (RemoteException e) {
                    TLog.e(logTag, "", e);
                }
            }

            @Override
            public void onProgress(int progress) {
                try {
                    TLog.d(logTag, "sendImageMessage onProgress:" + progress);
                    callback.onProgress(progress);
                } catch (RemoteException e) {
                    TLog.e(logTag, "", e);
                }
            }
        });
    }

    /**
     * Stores userId at once, then registerIMProxy requests login on the main thread. The call
     * returns before login completes, and success arrives later as event 3.
     */
    @Override
    public void cancel(String userId) throws RemoteException {
        this.userId = userId;
        registerIMProxy(userId);
    }

    /**
     * Posts TCloudPushMgr.doForeground to the main thread. It is the counterpart of setMode and
     * forwards results the same way when callback is not null.
     */
    @Override
    public void setStatusCallback(final ITIMCallBack callback) throws RemoteException {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TCloudPushMgr.getInstance().doForeground(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            TLog.d(logTag, "doForeground onSuccess");
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (RemoteException e) {
                            TLog.e(logTag, "", e);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        try {
                            if (callback != null) {
                                callback.onError(errCode, errMsg);
                            }
                        } catch (RemoteException e) {
                            TLog.e(logTag, "", e);
                        }
                    }
                });
            }
        });

    }

    /**
     * Posts TCloudPushMgr.joinGroup to the main thread and returns before the join finishes. The
     * outcome reaches callback on TCloudPushMgr's callback thread, and a RemoteException thrown by
     * callback is logged, not propagated.
     */
    @Override
    public void sendRequest(final String groupId, final String reason, final ITIMCallBack callback) throws RemoteException {
        Log.d(logTag, "joinGroup:" + groupId);
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TCloudPushMgr.getInstance().joinGroup(groupId, reason, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        TLog.i(logTag, "joinGroup onSuccess groupId:" + groupId + ", reason:" + reason);
                        try {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (RemoteException e) {
                            TLog.e(logTag, "", e);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        TLog.e(logTag, "joinGroup groupId:" + groupId + ", reason:" + reason + ", code:" + errCode + ", desc:" + errMsg);
                        try {
                            if (callback != null) {
                                callback.onError(errCode, errMsg);
                            }
                        } catch (RemoteException e) {
                            TLog.e(logTag, "", e);
                        }
                    }
                });
            }
        });
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * Posts TCloudPushMgr.quicGroup for the group to the main thread. Results are forwarded as in
     * sendRequest, except that a RemoteException on success is logged as a warning.
     */
    @Override
    public void queryInfo(final String groupId, final ITIMCallBack callback) throws RemoteException {
        Log.d(logTag, "quickGroup:" + groupId);
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TCloudPushMgr.getInstance().quicGroup(groupId, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        TLog.i(logTag, "quitGroup onSuccess groupId:" + groupId);
                        try {
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } catch (RemoteException e) {
                            TLog.w(logTag, "", e);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        TLog.e(logTag, "onError quitGroup groupId:" + groupId + ", code:" + errCode + ", desc:" + errMsg);
                        try {
                            if (callback != null) {
                                callback.onError(errCode, errMsg);
                            }
                        } catch (RemoteException e) {
                            TLog.e(logTag, "", e);
                        }
                    }
                });
            }
        });

    }

    /**
     * Hands the business id and token to setPushTokenToTIM on the main thread; no result is
     * reported back.
     */
    @Override
    public void updateTime(final long businessId, final String token) throws RemoteException {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TCloudPushMgr.getInstance().setPushTokenToTIM(businessId, token);
            }
        });
    }

    /**
     * userId is only logged. result is RemoteCallbackList's answer, false for example when the
     * callback's process has already died; it is logged but not returned.
     */
    @Override
    public void addListener(String userId, ICallback callback) throws RemoteException {
        boolean result = callbacks.register(callback);
        TLog.i(logTag, "registCallback result: " + result +
                ", userId:" + userId +
                ", callback:" + callback +
                ", mRegistered:" + registered);
    }

    /**
     * Posts unRegTCloudPush to the main thread and clears registered there afterwards, under a
     * lock on this instance, so the flag stays true until the posted task runs.
     */
    @Override
    public void close() throws RemoteException {
        MainThreadHandler.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                TCloudPushMgr.getInstance().unRegTCloudPush();
                synchronized (IMCore.this) {
                    registered = false;
                }
            }
        });

    }
}
