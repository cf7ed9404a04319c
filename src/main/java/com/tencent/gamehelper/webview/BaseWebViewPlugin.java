/*
 * Base class for plugins attached to a WebView inside a WebViewFragment. It gives them the host
 * Context and Activity, a way to return results to page JavaScript, and per-plugin registries for
 * activity results and destruction. attach must run first: it records the WebView and fragment,
 * subscribes to the share-image event and then calls the onAttach hook. Replies go through
 * executeCallGHCallback, which wraps a code, a message and optional data in one JSON string and
 * hands it to JsExecHelper. The host forwards onActivityResult and onActivityDestroy so that
 * queued callbacks fire and event registration is released.
 */
package com.tencent.gamehelper.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.view.ShareTask;
import com.tencent.smtt.sdk.WebView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWebViewPlugin {
    final static String TAG = "WebViewPlugin";
    /**
     * Request codes start at 3000 and are handed out by generateRequestCode.
     */
    private AtomicInteger mLastRequestCode = new AtomicInteger(3000);

    protected Context mContext;
    protected Activity mActivity;
    protected WebViewFragment mWebViewFragment;
    protected WebView mWebView;
    /**
     * Both pools are created lazily with double-checked locking; volatile makes the finished
     * collection visible to threads that skip the lock.
     */
    private volatile ConcurrentHashMap<Integer, ActivityResultCallback> mOnActivityResultCallBackPool;
    private volatile CopyOnWriteArrayList<ActivityDestroyCallback> mOnActivityDestroyCallBackPool;
    protected EventHandleHelper mEventHandler;

    // 分享回调函数
    protected String shareCallback;

    // 分享面板的 UI 监听器
    protected ShareTask mWebShareUiLister;

    public BaseWebViewPlugin() {
        mWebShareUiLister = new ShareTask();
    }


    public void executeCallGHCallback(String callback, Map params) {
        // Success shorthand: code 0 with the fixed success message.
        executeCallGHCallback(callback, 0, "成功", params);
    }

    public void executeCallGHCallback(String callback, int returnCode, String returnMsg) {
        // The null literal resolves to the Map overload as the more specific one. That overload
        // passes null on to the Object overload, so the reply has no data key.
        executeCallGHCallback(callback, returnCode, returnMsg, null);
    }

    // Map 数据转为 JSONObject 作为 data 参数
    public void executeCallGHCallback(String callback, int returnCode, String returnMsg, Map params) {
        JSONObject jsonParams = null;
        if (params != null) {
            // jsonParams is typed JSONObject, so the call below binds to the Object overload
            // instead of recursing into this one.
            jsonParams = new JSONObject(params);
        }
        executeCallGHCallback(callback, returnCode, returnMsg, jsonParams);
    }


    // 给前端返回结果
    public void executeCallGHCallback(String callback, int returnCode, String returnMsg, Object object) {

        // For example, code 0, message "成功" and map {a:1} give
        // {"returnCode":0,"returnMsg":"成功","data":{"a":1}}, which reaches the page callback as one
        // string.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("returnCode", returnCode);
            jsonObject.put("returnMsg", returnMsg);
            if (object != null) {
                jsonObject.put("data", object);
            }
        } catch (Exception e) {
        }

        // A failure while filling the object still sends the reply, with whatever keys were added
        // before the failure.
        executeCallback(callback, jsonObject.toString());
    }

    private void callShareCallback(Object object) {
        if (shareCallback == null) {
            return;
        }
        executeCallback(shareCallback, object);
    }

    /**
     * Can run off the main thread, so the share callback is posted to the main thread, where
     * WebView calls belong. It returns null as the Unit that the Kotlin handler signature
     * requires.
     */
    private Unit handleEvent(EventId eventId, Object obj) {
        switch (eventId) {
            case ON_WEB_SHARE_IMG:
                // obj 分享图片对象
                ThreadPool.runOnMainThread(() -> {
                    callShareCallback(obj);
                });
                break;
        }

        return null;
    }

    public void attach(WebView webView, WebViewFragment webViewProxy) {
        // The Activity comes from the WebView's context when that context is an Activity,
        // otherwise from the fragment. It stays null if neither provides one.
        mContext = webView.getContext();
        if (mContext instanceof Activity) {
            mActivity = (Activity) mContext;
        }
        if (mActivity == null && webViewProxy != null) {
            mActivity = webViewProxy.getActivity();
        }

        mWebViewFragment = webViewProxy;
        mWebView = webView;
        // The fragment owns the registration, and only ON_WEB_SHARE_IMG is routed to handleEvent.
        mEventHandler = EventHandleHelper.createForOwner(mWebViewFragment);
        mEventHandler.registerEventIds(
                EventId.ON_WEB_SHARE_IMG
            ).
            addEventIdHandler(
                (id, obj) -> {
                    return handleEvent((EventId) id, obj);
                }
            );
        // Subclass setup runs last, after every field above is set.
        onAttach();
    }

    public void onAttach() {

    }

    public void executeCallback(String callback, Object... params) {
        JsExecHelper.executeCallback(mWebView, callback, params);
    }


    public int generateRequestCode() {
        // Codes run 3000, 3001 and so on up to 32766. Once the counter reaches 0x7fff it is put
        // back to 3001, and 3000 is returned.
        if (mLastRequestCode.get() < 0x7fff) {
            return mLastRequestCode.getAndIncrement();
        } else {
            mLastRequestCode.set(3001);
            return 3000;
        }
    }

    public void onActivityDestroy() {
        if (mOnActivityDestroyCallBackPool != null) {
            // Each registered callback fires, then the list is emptied, so a second call runs none
            // of them.
            for (ActivityDestroyCallback callback : mOnActivityDestroyCallBackPool) {
                if (callback != null) {
                    callback.onDestroy();
                }
            }
            mOnActivityDestroyCallBackPool.clear();
        }
        if (mEventHandler != null) {
            mEventHandler.unregisterEvents();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mOnActivityResultCallBackPool != null) {
            ActivityResultCallback callback = mOnActivityResultCallBackPool.get(requestCode);
            if (callback != null) {
                // Each callback is one-shot: it is removed after it runs. Results for codes with
                // no registered callback are ignored.
                callback.onResult(requestCode, resultCode, data);
                mOnActivityResultCallBackPool.remove(requestCode);
            }
        }
    }

    public abstract boolean isDestroyed_();

    public abstract long getRoleId();

    protected boolean isNormalInjection() {
        return WebViewStateStore.isReady(mWebView);
    }


    public Activity getActivity() {
        return mActivity;
    }

    // 解析 params，不是 json 时返回 null
    public JSONObject parseParam(String params) {
        // Returns null, with a warning logged, when params is not valid JSON, so callers must
        // check for null.
        JSONObject funParams = null;
        try {
            funParams = new JSONObject(params);
        } catch (JSONException e) {
            TLog.w(TAG, "Invalidate param, the param must be json!!!" + params);
        }

        return funParams;
    }

    interface ActivityDestroyCallback {
        public void onDestroy();
    }

    interface ActivityResultCallback {
        public void onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * A null callback is ignored. A later registration with the same code replaces the earlier
     * callback.
     */
    public void registerActivityResultCallBack(int requestCode, ActivityResultCallback callback) {
        if (callback == null) {
            return;
        }
        if (mOnActivityResultCallBackPool == null) {
            synchronized (BaseWebViewPlugin.this) {
                if (mOnActivityResultCallBackPool == null) {
                    mOnActivityResultCallBackPool = new ConcurrentHashMap<>();
                }
            }
        }
        mOnActivityResultCallBackPool.put(requestCode, callback);
    }

    public void registerActivityDestroyCallBack(ActivityDestroyCallback callback) {
        if (callback == null) {
            return;
        }
        if (mOnActivityDestroyCallBackPool == null) {
            synchronized (BaseWebViewPlugin.this) {
                if (mOnActivityDestroyCallBackPool == null) {
                    mOnActivityDestroyCallBackPool = new CopyOnWriteArrayList<>();
                }
            }
        }
        // Duplicates are kept, so a callback added twice runs twice on destroy.
        mOnActivityDestroyCallBackPool.add(callback);
    }

    public Context getContext() {
        return mContext;
    }

    public void startActivity(Intent intent) {
        // Uses the Context stored by attach, so attach must have run first.
        mContext.startActivity(intent);
    }


}
