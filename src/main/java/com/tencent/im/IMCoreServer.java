/*
 * Android bound service that exposes an IMRemoteNotify binder to client processes and carries out
 * each call on the TCloudPushMgr singleton, most of them posted to the main thread, reporting
 * outcomes back through the caller's AIDL callback. Push events and incoming messages arrive at
 * pushListener and are fanned out to every ICallback added through addListener. They go through a
 * RemoteCallbackList that onBind creates, so onBind must run before any listener or broadcast
 * call. The registered flag and userId are shared between binder calls, main-thread tasks and
 * lifecycle callbacks.
 */
package com.tencent.im;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.bible.utils.BibleUtils;
import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.biz.chat.ChatProviders;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.im.aidl.ICallback;
import com.tencent.im.aidl.ITIMCallBack;
import com.tencent.im.aidl.ITIMValueCallBack;
import com.tencent.im.aidl.IMRemoteNotify;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import java.util.List;

public class IMCoreServer extends Service
{
    /**
     * Holds the clients added through addListener. It is null until the first onBind creates it,
     * and later binds keep the same list.
     */
    private  RemoteCallbackList  callbackList;
    /**
     * Binder returned from onBind. Its methods return at once: work that touches TCloudPushMgr is
     * mostly posted to the main thread, and results come back later through the callback argument.
     */
    private IMRemoteNotify.IMRemoteNotifyStub binder = new IMRemoteNotify.IMRemoteNotifyStub()
    {
        @Override
        public void setMode(int i, final ITIMCallBack iCallBack)
        {
            MainThreadHandler.runOnMainThread(new Runnable(){
                @Override
                public void run()
                {
                    TCloudPushMgr.getInstance().doBackground(i, new V2TIMCallback(){
                        @Override
                        public void onError(int code, String desc) {
                                try {
                                    if (iCallBack!= null)
                                    {
                                        iCallBack.onError(code, desc);
                                    }
                                }catch (RemoteException e){
                                    // A RemoteException from a client callback is logged and
                                    // dropped, so the push manager's callback never throws.
                                    TLog.e("TestIMCoreServer", "", e);
                                }
                        }

                        @Override
                        public void onSuccess()
                        {
                            try
                            {
                                if (iCallBack!= null)
                                {
                                    iCallBack.onSuccess();
                                }
                                TLog.d("TestIMCoreServer", "doBackground onSuccess");
                            }catch (RemoteException e){
                                TLog.e("TestIMCoreServer", "", e);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public String fetchValue(String currentMsgId, String imageUrl, final ITIMValueCallBack iCallBack, int imagePhotoType) {
            // When pushListener has not yet seen event code 3, registration is restarted for the
            // stored userId. That work is posted to the main thread, so the send below goes ahead
            // without waiting for it.
            if (!registered)
            {
                TLog.i("TestIMCoreServer", "not register, try to register, userId:"+userId);
                cancel(userId);
            }
            // Returns whatever string sendImageMessage gives back synchronously. Progress, errors
            // and the final URLs arrive later through iCallBack, which must be non-null because it
            // is called without a check.
            return TCloudPushMgr.getInstance().sendImageMessage(currentMsgId, imageUrl, new V2TIMSendCallback(){

                @Override
                public void onProgress(int progress)
                {
                    try {
                        TLog.d("TestIMCoreServer", "sendImageMessage onProgress:"+progress);
                        iCallBack.onProgress(progress);
                    } catch (RemoteException e) {
                        TLog.e("TestIMCoreServer","",e);
                    }
                }

                @Override
                public void onError(int code, String desc)
                {
                    try {
                        TLog.d("TestIMCoreServer", "sendImageMessage onError:"+code+",message:"+desc);
                        iCallBack.onError(code, desc);
                    } catch (RemoteException e) {
                        TLog.e("TestIMCoreServer","",e);
                    }
                }

                // Picks the thumbnail and original URLs out of the sent message's image list;
                // other image types are ignored, and a type that appears twice keeps its last URL.
                // With a null or empty list both values stay empty strings, so
                // iCallBack.onResult("", "") is reported.
                public void handleSuccess(V2TIMMessage v2TIMMessage)
                {
                    try {
                        List<V2TIMImageElem.V2TIMImage> imgs = v2TIMMessage.getImageElem().getImageList();
                        String originPath ="";
                        String thumbPath ="";
                        if (imgs != null && imgs.size() > 0) {
                            for (V2TIMImageElem.V2TIMImage image : imgs) {
                                if (image.getType() ==V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                                    thumbPath = image.getUrl();
                                } else if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_ORIGIN) {
                                    originPath = image.getUrl();
                                }
                            }
                        }
                        TLog.d("TestIMCoreServer", "sendImageMessage onSuccess thumb:" + thumbPath+",origin:"+originPath);
                        iCallBack.onResult(thumbPath, originPath);
                    } catch (RemoteException e) {
                        TLog.i("TestIMCoreServer","",e);
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    handleSuccess((V2TIMMessage) o);
                }
            });
        }

        private void registerUser(final String userId)
        {
            TLog.i("TestIMCoreServer", "registIMProxy,  userId:"+userId+", register:"+registered);
            MainThreadHandler.getSharedInstance();
            MainThreadHandler.runOnMainThread(new  Runnable (){
                @Override
                public void run()
                {
                    TLog.i("TestIMCoreServer", "registIMProxy,  userId:"+userId+", register:"+registered);

                    try
                    {
                        TCloudPushMgr.getInstance().setMsgListener(pushListener);
                        TCloudPushMgr.getInstance().regAndLoginTCloudPush(userId);
                        IMCoreServer.this.userId = userId;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void cancel(String userId)
        {
            IMCoreServer.this.userId = userId;
            registerUser(userId);
        }

        @Override
        public void setStatusCallback(final ITIMCallBack iCallBack)
        {
            MainThreadHandler.runOnMainThread(new Runnable(){
                @Override
                public void run()
                {
                    TCloudPushMgr.getInstance().doForeground(new V2TIMCallback() {
                        @Override
                        public void onError(int code, String desc) {
                            try
                            {
                                if (iCallBack!= null)
                                {
                                    iCallBack.onError(code, desc);
                                }
                            }catch (RemoteException e){
                                TLog.e("TestIMCoreServer", "", e);
                            }

                        }

                        @Override
                        public void onSuccess() {
                            try
                            {
                                TLog.d("TestIMCoreServer", "doForeground onSuccess");
                                if (iCallBack!= null)
                                {
                                    iCallBack.onSuccess();
                                }
                            }catch (RemoteException e){
                                TLog.e("TestIMCoreServer", "", e);
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void sendRequest(final String groupId, final String reason, final ITIMCallBack callback) {
            MainThreadHandler.runOnMainThread(new Runnable(){
                @Override
                public void run()
                {
                    TCloudPushMgr.getInstance().joinGroup(groupId, reason,new V2TIMCallback() {
                        @Override
                        public void onError(int code, String desc) {
                            TLog.e("TestIMCoreServer", "joinGroup groupId:" + groupId+", reason:"+reason + ", code:" + code + ", desc:" + desc);
                            if (callback != null) {
                                try {
                                    callback.onError(code, desc);
                                } catch (RemoteException e) {
                                    TLog.e("TestIMCoreServer", "", e);
                                }
                            }
                        }

                        @Override
                        public void onSuccess() {
                            TLog.i("TestIMCoreServer", "joinGroup onSuccess groupId:" + groupId+", reason:"+reason);
                            if (callback != null) {
                                try {
                                    callback.onSuccess();
                                } catch (RemoteException e) {
                                    TLog.e("TestIMCoreServer", "", e);
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void queryInfo(final String groupId,final ITIMCallBack callback){
            MainThreadHandler.runOnMainThread(new Runnable(){
                @Override
                public void run()
                {
                    TCloudPushMgr.getInstance().quicGroup(groupId, new V2TIMCallback() {
                        @Override
                        public void onError(int code, String desc) {
                            TLog.e("TestIMCoreServer", "onError quitGroup groupId:" + groupId+", code:"+code+", desc:"+desc);
                            if (callback != null) {
                                try {
                                    callback.onError(code, desc);
                                } catch (RemoteException e) {
                                    TLog.e("TestIMCoreServer", "", e);
                                }
                            }
                        }

                        @Override
                        public void onSuccess() {
                            TLog.i("TestIMCoreServer", "quitGroup onSuccess groupId:" + groupId);
                            if (callback != null) {
                                try {
                                    callback.onSuccess();
                                } catch (RemoteException e) {
                                    TLog.w("TestIMCoreServer","",e);
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void addListener(final String userId, final ICallback callback){
            // Adds callback on the calling thread; userId is only logged. register returns false
            // if the list was killed or the callback's process has gone away, and a binder
            // registered twice is kept once. Requires onBind to have created callbackList.
            TLog.i("TestIMCoreServer", "registCallback result: "+callbackList.register(callback)+", userId:"+userId+", callback:"+callback+", mRegistered:"+registered + " pid:"+android.os.Process.myPid()+", tid:"+android.os.Process.myTid());
        }

        @Override
        public void removeListener(final ICallback callback ){
            // When the last client is removed, push registration is dropped and registered is
            // cleared, so a later fetchValue registers again. This runs on the calling thread,
            // unlike close.
            callbackList.unregister(callback);
            if (callbackList.getRegisteredCallbackCount() == 0)
            {
                TCloudPushMgr.getInstance().unRegTCloudPush();
                registered = false;
            }
            TLog.i("TestIMCoreServer", "unRegistCallback callback:"+callback+", register:"+registered);
        }

        @Override
        public void updateTime(final long timestamp, final String token)
        {
            MainThreadHandler.runOnMainThread(new Runnable(){
                @Override
                public void run()
                {
                    TCloudPushMgr.getInstance().setPushTokenToTIM(timestamp, token);
                }
            });
        }

        @Override
        public void reset()
        {
            TLog.i("TestIMCoreServer", "test api");
            for(int i = 0; i < 10000; i++)
            {
                broadcastEvent(0, i, "hello");
            }
        }

        @Override
        public void close()
        {
            MainThreadHandler.runOnMainThread(new Runnable(){
                @Override
                public void run()
                {
                    TCloudPushMgr.getInstance().unRegTCloudPush();
                    synchronized (IMCoreServer.this)
                    {
                        registered = false;
                    }
                }
            });
        }
    };

    /**
     * Sends info together with the current userId, which is null after onUnbind, to every
     * listener. The method is synchronized because RemoteCallbackList allows only one broadcast at
     * a time, and beginBroadcast must be paired with finishBroadcast.
     */
    private synchronized void broadcastUserId(String info)
    {
        // beginBroadcast returns the number of callbacks snapshotted for this pass, and items are
        // read by index up to that count.
        int i = callbackList.beginBroadcast();
        for (int j = 0; j < i; j++)
        {
            ICallback callback = (ICallback) callbackList.getBroadcastItem(j);
            BibleUtils.ensureInitialized(AppContextHolder.getContext());
            try
            {
                callback.onMessage(userId, info);
            }
            catch (RemoteException e)
            {
                TLog.e("TestIMCoreServer", "", e);
            }
        }
        callbackList.finishBroadcast();
    }

    private synchronized void broadcastEvent(int code, int xgErrorCode, String extInfo)
    {
        int i = callbackList.beginBroadcast();
        if (i == 0)
        {
            TLog.w("TestIMCoreServer", "onEventProxy no callback registered");
        }
        for (int j = 0; j < i; j++)
        {
            ICallback callback = (ICallback) callbackList.getBroadcastItem(j);
            try
            {
                callback.onEvent(code, xgErrorCode, extInfo);
            }
            catch (RemoteException e)
            {
                TLog.e("TestIMCoreServer", "", e);
            }
        }
        callbackList.finishBroadcast();
    }

    /**
     * Receives callbacks from TCloudPushMgr once registerUser installs it. Event code 3 marks the
     * service as registered before the event is forwarded. Every event, code 3 included, is
     * broadcast unchanged, and incoming message text goes out through broadcastUserId.
     */
    private TCloudPushMgr.MessageListener pushListener = new  TCloudPushMgr.MessageListener(){
        @Override
        public void onEvent(int code, int xgErrorCode, String extInfo)
        {
            if (code == 3)
            {
                registered = true;
            }
            broadcastEvent(code, xgErrorCode, extInfo);
        }

        @Override
        public void onGetMessage(String info)
        {
            broadcastUserId(info);
        }
    };
    /**
     * Starts as false. It is set true by event code 3 and false by close or by removing the last
     * listener; fetchValue reads it to decide whether to register again.
     */
    private volatile boolean registered ;
    /**
     * Set from the userId extra of the bind or rebind intent and by cancel and registerUser, and
     * cleared on unbind. It is sent with every message broadcast.
     */
    private String userId;

    public IMCoreServer()
    {

    }

    @Override
    public boolean onUnbind(Intent intent)
    {
        // Clears userId, so messages broadcast after unbinding carry null; the base result is
        // returned.
        TLog.i("TestIMCoreServer", "onUnbind");
        userId = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent)
    {
        // Takes userId from the intent extra again, as onBind does.
        userId = intent.getStringExtra("userId");
        super.onRebind(intent);
        TLog.i("TestIMCoreServer", "onRebind");
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Passes this service to the chat entry handler on creation.
        ChatProviders.getEntryHandler().register(this);
        TLog.i("TestIMCoreServer", "onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        TLog.i("TestIMCoreServer", "onStartCommand");
        // With START_NOT_STICKY, if the system kills the service, it is not restarted unless new
        // start intents are pending.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        TLog.i("TestIMCoreServer", "onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Each call reads userId from the intent and the first call creates the RemoteCallbackList,
        // while every client gets the same binder object.
        userId = intent.getStringExtra("userId");
        TLog.i("TestIMCoreServer", "onBind:"+userId);
        if (callbackList == null)
        {
            callbackList = new RemoteCallbackList<ICallback>();
        }
        return binder;
    }
}
