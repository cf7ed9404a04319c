/*
 * Holds network requests stopped by a captcha check until the user passes it or gives up. The
 * first request added records its CaptchaInfo and starts a 10-second timer on the main thread.
 * Calling isPending cancels that timer; if the timer fires, every held request is aborted.
 * sendVerification submits the solved ticket using the recorded func and interface name, and the
 * caller then resends the held requests with issuePendingRequests or drops them with
 * abortPendingRequests. Both routes empty the queue through drainPending under the instance lock,
 * then act on the copy outside it.
 */
package com.tencent.gamehelper.captcha;

import android.os.Handler;
import android.os.Looper;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.base.JsonResponseNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CaptchaManager {
    private static CaptchaManager instance;

    /**
     * Taken from the first held request only; info passed with later requests is ignored until the
     * queue is drained.
     */
    public static class CaptchaInfo{
        public String func;
        public String interfaceName;
    }

    /**
     * Holds JsonResponseNetScene objects; it is read and changed only inside synchronized methods.
     */
    private final List pendingRequests;

    /**
     * 当前验证码拦截信息
     */
    private CaptchaInfo pending;

    private final Handler handler;
    private final Runnable timeoutTask;

    private CaptchaManager(){
        pendingRequests = new ArrayList();
        handler = new Handler(Looper.getMainLooper());
        timeoutTask = () -> onTimeout();
    }

    public static final synchronized CaptchaManager getInstance() {
        if (null == instance) {
            instance = new CaptchaManager();
        }
        return instance;
    }

    private boolean hasQuery(String url){
        return null != url && url.contains("?");
    }

    private void onTimeout(){
        TLog.w("CaptchaManager","captcha popup not shown in time");
        abortPendingRequests();
    }

    /**
     * Copies and clears the queue, forgets the captcha info and cancels the timer in one locked
     * step, so a request added afterwards starts a new interception with a fresh timeout.
     */
    private synchronized List drainPending(){
        ArrayList arrayList = new ArrayList(pendingRequests);
        pendingRequests.clear();
        pending = null;
        handler.removeCallbacks(timeoutTask);
        return arrayList;
    }

    /**
     * 取消全量阻塞协议，并还原其原始状态
     */
    public void abortPendingRequests(){
        List items = drainPending();
        TLog.i("CaptchaManager","abortPendingRequest:" + items.size());
        Iterator it = items.iterator();
        while(it.hasNext()){
            // The pending flag is removed first, then any Runnable stored under
            // CAPTCHA_ABORT_CALLBACK is run so the request's owner can react; requests without one
            // are simply released.
            ProtocolRequest request = (JsonResponseNetScene) it.next();
            request.removeExtraData("CAPTCHA_PENDING");
            Object value = request.getExtraData("CAPTCHA_ABORT_CALLBACK");
            if(value instanceof Runnable){
                ((Runnable) value).run();
            }
        }
    }

    /**
     * 加入拦截请求
     * @param request 阻塞协议
     * @param captchaInfo 验证码信息
     * @return 本次开始拦截（此前无拦截信息）时返回true
     */
    public synchronized boolean addPendingRequest(JsonResponseNetScene request, CaptchaInfo captchaInfo){
        // A request already queued is ignored and returns false, leaving its flag and the timer
        // unchanged.
        if(pendingRequests.contains(request)){
            TLog.w("CaptchaManager","exist request:" + request.getCmd());
            return false;
        }
        request.putExtraData("CAPTCHA_PENDING", Boolean.TRUE);
        pendingRequests.add(request);
        if(null == pending){
            pending = captchaInfo;
            handler.removeCallbacks(timeoutTask);
            // The timer is armed only when interception begins; later additions do not extend it,
            // so the 10000 ms count starts at the first held request.
            handler.postDelayed(timeoutTask, 10000L);
            return true;
        }
        return false;
    }

    /**
     * 重新请求因为验证码而拦截的协议
     */
    public void issuePendingRequests(){
        List items = drainPending();
        TLog.i("CaptchaManager","issuePendingRequest:" + items.size());
        Iterator it = items.iterator();
        while(true){
            while(it.hasNext()){
                JsonResponseNetScene request = (JsonResponseNetScene) it.next();
                request.removeExtraData("CAPTCHA_PENDING");
                // A URL containing '?', e.g. "/a?x=1", goes through sendAsync; any other URL,
                // including a null one, goes through sendWithPriority.
                if(hasQuery(request.getUrl())){
                    SceneCenter.getInstance().sendAsync(request);
                }else{
                    SceneCenter.getInstance().sendWithPriority(request);
                }
            }
            return;
        }
    }

    /**
     * 取消超时任务，并返回是否有拦截中的验证码信息
     */
    public synchronized boolean isPending(){
        // After this call the timeout can no longer abort the queue, even when the answer is
        // false.
        handler.removeCallbacks(timeoutTask);
        return pending != null;
    }

    /**
     * 发送验证码校验协议
     * @param ticket ticket
     * @param randstr randstr
     * @param callBack 验证码校验协议回调
     */
    public synchronized boolean sendVerification(String ticket, String randstr, SceneResultListener callBack){
        // Without recorded info there is nothing to verify, so nothing is sent and false is
        // returned; the held queue is left as it is either way.
        if(pending == null){
            return false;
        }else{
            String userId = AccountManager.getUserId();
            BaseNetScene request = new VerifyCaptchaRequest(userId,ticket,randstr,pending.func, pending.interfaceName);
            request.setCallback(callBack);
            SceneCenter.getInstance().sendWithPriority(request);
            return true;
        }
    }
}
