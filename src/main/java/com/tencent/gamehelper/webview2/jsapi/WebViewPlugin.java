/*
 * Base for web view JavaScript API plugins. attach binds a plugin to a browser view's Activity,
 * web view and params, runs the onAttach hook, then registers an activity lifecycle listener that
 * forwards activity results to listeners stored by request code. Results go back to the page
 * through executeCallback, and executeCallGHCallback wraps them in a returnCode, returnMsg and
 * data envelope. Request codes come from a counter starting at 3000. WebShareUiListener turns
 * share outcomes into at most one JSON result per registered callback.
 */
package com.tencent.gamehelper.webview2.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.bible.app.ActivityLifecycleDispatcher;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.utils.ActivityUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.JsExecHelper;
import com.tencent.gamehelper.webview.WebViewStateStore;
import com.tencent.gamehelper.webview2.GHBrowserParams;
import com.tencent.gamehelper.webview2.GHBrowserView;
import com.tencent.gamehelper.webview2.X5WebView;
import com.tencent.gamehelper.webview2.logic.GameRoleSwitchHandler;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebViewPlugin {
    static final String TAG = "WebViewPlugin";

    /**
     * Next request code; generateRequestCode keeps the values it hands out between 3000 and 32766.
     */
    private final AtomicInteger mLastRequestCode = new AtomicInteger(3000);
    protected Activity mActivity;
    protected GHBrowserView mBrowser;
    protected GHBrowserParams mParams;
    protected X5WebView mWebView;
    /**
     * Pending result listeners keyed by request code; each is removed after its first result.
     */
    protected SparseArray<ActivityResultListener> mActivityLifecycleCallbacks = new SparseArray<ActivityResultListener>();
    protected WebShareUiListener mWebShareUiLister = new WebShareUiListener();

    public void executeCallGHCallback(String callback, int returnCode, String returnMsg) {
        executeCallGHCallback(callback, returnCode, returnMsg, (Map) null);
    }

    public void executeCallGHCallback(String callback, int returnCode, String returnMsg, Map data) {
        // A null map leaves data out of the envelope; a map is converted to a JSONObject so it
        // nests as an object rather than a string.
        executeCallGHCallback(callback, returnCode, returnMsg, data != null ? new JSONObject(data) : null);
    }

    public void executeCallGHCallback(String callback, Map data) {
        // Shorthand for a success result: returnCode 0 and the fixed success message.
        executeCallGHCallback(callback, 0, "成功", data);
    }

    public void executeCallGHCallback(final String callback, final int returnCode, final String returnMsg, final Object data) {
        JSONObject json = new JSONObject();
        // Errors from put are ignored, so the callback still fires with whatever fields were set.
        // Example: returnCode 0, returnMsg "ok" and no data give
        // {"returnCode":0,"returnMsg":"ok"}.
        try {
            json.put("returnCode", returnCode);
            json.put("returnMsg", returnMsg);
            if (data != null) {
                json.put("data", data);
            }
        } catch (Exception e) {
        }
        executeCallback(callback, json.toString());
    }

    /**
     * JS API methods call this first and return early when WebViewStateStore does not report
     * mWebView as ready.
     */
    protected boolean isNormalInjection() {
        return WebViewStateStore.isReady(mWebView);
    }

    private void registerActivityCallbacks() {
        // Requires the Activity to be a BaseActivity; any other Activity makes this cast throw,
        // after onAttach has already run.
        final BaseActivity activity = (BaseActivity) mActivity;
        final ActivityLifecycleDispatcher.ActivityLifecycleListener listener = new ActivityLifecycleDispatcher.ActivityLifecycleAdapter() {

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                // Codes with no stored listener are ignored; a matched listener runs once and is
                // then removed.
                final ActivityResultListener listener = mActivityLifecycleCallbacks.get(requestCode);
                if (listener != null) {
                    listener.onActivityResult(requestCode, resultCode, data);
                    mActivityLifecycleCallbacks.remove(requestCode);
                }
            }
        };

        activity.registerActivityLifecycleCallbacks(listener);

        // unregister when the web view is destroyed.
        mWebView.addDestroyAction(() -> {
            activity.unregisterActivityLifecycleCallbacks(listener);
            return null;
        });
    }

    private void bindBrowser(GHBrowserView browserView, GHBrowserParams params) {
        // If the web view's context does not resolve to an Activity, the attach fails with
        // IllegalStateException and none of the other fields is set.
        mActivity = ActivityUtils.INSTANCE.getActivity(browserView.getWebView().getContext());
        if (mActivity != null) {
            mBrowser = browserView;
            mWebView = browserView.getWebView();
            mParams = params;
        } else {
            throw new IllegalStateException("WebView context must be Activity.");
        }
    }

    public void attach(GHBrowserView browserView, GHBrowserParams params) {
        // Order matters: onAttach and registerActivityCallbacks both read the fields that
        // bindBrowser sets.
        bindBrowser(browserView, params);
        onAttach();
        registerActivityCallbacks();
    }

    public void onAttach() {
    }

    public void executeCallback(String callback, Object... params) {
        JsExecHelper.executeCallback(mWebView, callback, params);
    }

    public int generateRequestCode() {
        // Example: the first call returns 3000 and leaves 3001. Once the counter reaches 32767, it
        // is reset and 3000 is returned, so codes stay within the positive 16-bit range.
        if (mLastRequestCode.get() < Short.MAX_VALUE) {
            return mLastRequestCode.getAndIncrement();
        } else {
            mLastRequestCode.set(3001);
            return 3000;
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public GameItem getGameItem() {
        // Game and role are looked up through GameRoleSwitchHandler by mWebView's identity hash.
        return GameRoleSwitchHandler.Companion.getGameItemByWebView(mWebView.getIdentityHash());
    }

    public Role getRole() {
        return GameRoleSwitchHandler.Companion.getRoleByWebView(mWebView.getIdentityHash());
    }

    /**
     * Registers resultListener under a fresh request code, then starts the intent through
     * startActivityForResult with that code.
     */
    protected void launchActivityForResult(Intent intent, ActivityResultListener resultListener) {
        int requestCode = generateRequestCode();
        registerActivityResultListenerInLife(requestCode, resultListener);
        mActivity.startActivityForResult(intent, requestCode);
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public void registerActivityResultListenerInLife(int requestCode, ActivityResultListener listener) {
        mActivityLifecycleCallbacks.put(requestCode, listener);
    }

    public void unregisterActivityResultListener(int requestCode) {
        mActivityLifecycleCallbacks.remove(requestCode);
    }

    interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Each share outcome shows a toast. When a result callback is set, it sends JSON with
     * resultCode 1 for completion, 2 for error or 3 for cancel, plus the inherited target as
     * source. It then clears the callback, so one setResultCallback yields at most one result.
     */
    public static class WebShareUiListener extends com.tencent.gamehelper.view.ShareUiListener {
        private ShareResultCallback resultCallback;
        @Override
        public void onCancel() {
            super.onCancel();
            TGTToast.showToast(AppContextHolder.getContext(), "分享取消");

            if (resultCallback == null) return;

            JSONObject json = new JSONObject();
            try {
                json.put("resultCode", 3);
                json.put("source", target);
            } catch (JSONException e) {
            }
            resultCallback.onResult(json.toString());
            resultCallback = null;
        }

        public void setResultCallback(ShareResultCallback callback) {
            this.resultCallback = callback;
        }

        @Override
        public void onError(String msg) {
            super.onError(msg);
            // The error toast is shown only when msg is empty; a non-empty msg goes to
            // super.onError with no toast here.
            if (TextUtils.isEmpty(msg)) {
                TGTToast.showToast(AppContextHolder.getContext(), "分享失败");
            }

            if (resultCallback == null) return;

            JSONObject json = new JSONObject();
            try {
                json.put("resultCode", 2);
                json.put("source", target);
            } catch (JSONException e) {
            }

            resultCallback.onResult(json.toString());
            resultCallback = null;
        }

        @Override
        public void onComplete() {
            super.onComplete();
            TGTToast.showToast(AppContextHolder.getContext(), "分享成功");

            if (resultCallback == null) return;

            JSONObject json = new JSONObject();
            try {
                json.put("resultCode", 1);
                json.put("source", target);
            } catch (JSONException e) {
            }

            resultCallback.onResult(json.toString());
            resultCallback = null;
        }

        public interface ShareResultCallback {
            void onResult(String result);
        }
    }
}
