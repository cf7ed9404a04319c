/*
 * Process-wide singleton facade over IMClient2. Each public call forwards its arguments unchanged
 * to one IMClient2 method, often under a different name, and returns that method's result where
 * there is one.
 */
package com.tencent.im;

import android.content.Context;
import android.util.Log;

import com.tencent.im.aidl.ITIMValueCallBack;
import com.tencent.imsdk.v2.V2TIMCallback;

public class IMClient {

    private static IMClient instance;
    private IMClient2 imCore;

    private IMClient() {
        imCore = IMClient2.getInstance();
    }

    /**
     * Lazy creation is synchronized, so concurrent first callers share one instance, and
     * IMClient2.getInstance is called only once, in the constructor.
     */
    public static final synchronized IMClient getInstance() {
        if (instance == null) {
            instance = new IMClient();
        }
        return instance;
    }

    /**
     * Forwards to joinGroup, where groupId is the group and requestWord the request text.
     */
    public void sendMessage(String groupId, String requestWord, final V2TIMCallback callback) {
        // 加群请求
        imCore.joinGroup(groupId, requestWord, callback);
    }

    /**
     * Passes loglevel on to doBackground.
     */
    public void setLogLevel(int loglevel) {
        imCore.doBackground(loglevel);
    }

    /**
     * Calls doForeground.
     */
    public void logout() {
        imCore.doForeground();
    }

    public void release() {
        imCore.forceUnRegisterIM();
    }

    /**
     * Forwards to quitGroup: the callers pass the group they leave.
     */
    public void login(String userId, final V2TIMCallback callback) {
        imCore.quitGroup(userId, callback);
    }

    public void registerIM(Context context) {
        Log.d("IMClient", "registIM");
        imCore.registerIM(context);
    }

    public void setPushToken(long dur, String token) {
        imCore.setPushToken(dur, token);
    }

    public String sendImageMessage(String msgId, String path, ITIMValueCallBack callback, int imagePhotoType) {
        // Returns the string produced by submitUploadTask.
        return imCore.submitUploadTask(msgId, path, callback, imagePhotoType);
    }

}
