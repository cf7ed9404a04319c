/*
 * Receives WeChat SDK callbacks. On creation and on every new intent, the intent goes to a fresh
 * IWXAPI, which calls back onReq or onResp on this activity. Responses are routed by type to the
 * auth, share or mini-program handler, and the activity then finishes without animation. Share
 * listeners live in ShareListenerRegistry under keys 1 and 2 and are dropped on destroy. A
 * show-message request carrying messageExt takes one of two paths: if a main page is running, the
 * user is sent back to it and a delayed hot-start jump is scheduled; otherwise the data is stored
 * in ConfigStore and WelcomeActivity is started.
 */
package com.tencent.gamehelper.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.bible.app.ActivityTracker;
import com.tencent.common.log.TLog;
import com.tencent.common.util.thread.MainThreadHandler;
import com.tencent.gamehelper.ResourceIdsI;
import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.account.AuthCallback;
import com.tencent.gamehelper.account.QQLoginUtils;
import com.tencent.gamehelper.account.WechatAuthUtils;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.flutter.FlutterShareDrawFinishCoordinator;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.share.ShareListener;
import com.tencent.gamehelper.share.ShareListenerRegistry;
import com.tencent.gamehelper.share.ShareStatReporter;
import com.tencent.gamehelper.ui.main.FragmentFactory;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.MainActivityFlutter;
import com.tencent.gamehelper.ui.main.MainPageHelper;
import com.tencent.gamehelper.ui.main.WelcomeActivity;
import com.tencent.gamehelper.ui.share.ShareResult;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class BaseWXEntryActivity extends TranslucentBaseActivity implements IWXAPIEventHandler {

    private static final String TAG = "BaseWXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The WeChat intent is dispatched before super.onCreate runs.
        handleIntent2(getIntent());
        super.onCreate(savedInstanceState);
        // Clearing the window animations and the pending transition means this translucent entry
        // screen opens and closes with no visible transition.
        getWindow().setWindowAnimations(0);
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both share keys are dropped, so a listener whose share never got a response does not
        // stay registered after this activity is gone.
        ShareListenerRegistry.getInstance().unregister(1);
        ShareListenerRegistry.getInstance().unregister(2);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest WeChat intent, not the one that
        // first created the activity.
        setIntent(intent);
        handleIntent2(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Only request type 4 is handled, and handleShowMessageReq casts it to
        // ShowMessageFromWX.Req; every other request type is ignored.
        if (baseReq.getType() != 4) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        handleShowMessageReq(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Type 1 goes to the SendAuth handler, type 2 to share handling, and type 19 to the
        // mini-program launch handler; other types fall through to finish.
        switch (baseResp.getType()) {
            case 1:
                handleAuthResp(baseResp);
                break;
            case 2:
                // The label sent to Flutter depends on whether a key-2 listener is present. This
                // must be checked before handleShareResp calls take on the registry.
                FlutterShareDrawFinishCoordinator.notifyExternalShareReturn(
                        ShareListenerRegistry.getInstance().get(2) != null
                                ? "wechat_moments_callback"
                                : "wechat_share_callback");
                handleShareResp(baseResp.errCode);
                break;
            case 19:
                handleMiniProgramResp(baseResp);
                break;
            default:
                break;
        }
        // Every response ends the activity, whatever its type.
        finish();
        overridePendingTransition(0, 0);
    }

    private void handleAuthResp(BaseResp baseResp) {
        if (!(baseResp instanceof SendAuth.Resp)) {
            return;
        }
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        // All valid callbacks get the same response. An errCode of 0 means success and any other
        // value means failure. clearCallbacks runs in both cases, so one response is delivered
        // once.
        List<AuthCallback> callbacks = WechatAuthUtils.getValidCallbacks();
        if (baseResp.errCode != 0) {
            for (AuthCallback callback : callbacks) {
                callback.onAuthFailure(resp);
            }
        } else {
            for (AuthCallback callback : callbacks) {
                callback.onAuthSuccess(resp);
            }
        }
        WechatAuthUtils.clearCallbacks();
    }

    private void handleShareResp(int errCode) {
        // Key 1 is tried first, and key 2 only when key 1 yields null, so at most one listener is
        // notified.
        ShareListener listener = ShareListenerRegistry.getInstance().take(1);
        if (listener == null) {
            listener = ShareListenerRegistry.getInstance().take(2);
        }
        // Each known error code maps to its own toast, and unknown codes get the generic failure
        // toast. The listener is only called on ERR_OK.
        switch (errCode) {
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                showToast(getString(ResourceIdsI.wx_share_unsupported));
                break;
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                showToast(getString(ResourceIdsI.wx_share_sent_failed));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showToast(getString(ResourceIdsI.wx_auth_denied));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showToast(getString(ResourceIdsI.wx_share_cancel));
                break;
            case BaseResp.ErrCode.ERR_OK:
                // When a listener exists, it owns the success feedback and no toast is shown.
                if (listener != null) {
                    listener.onComplete();
                } else {
                    showToast(getString(ResourceIdsI.wx_share_success));
                }
                // The share-result event, with channel 1, and the stat report are sent on every
                // success, with or without a listener.
                ShareResult result = new ShareResult();
                result.handled = true;
                result.channel = 1;
                EventCenter.getInstance().postEventWithData(EventId.ON_SHARE_RESULT, result);
                ShareStatReporter.reportShareStart();

                break;
            default:
                showToast(getString(ResourceIdsI.wx_share_failed));
                break;
        }
    }

    private void handleMiniProgramResp(BaseResp baseResp) {
        if (!(baseResp instanceof WXLaunchMiniProgram.Resp)) {
            return;
        }
        WXLaunchMiniProgram.Resp resp = (WXLaunchMiniProgram.Resp) baseResp;
        // Only a failed launch gives feedback; a successful launch is silent.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            showToast(getString(ResourceIdsI.wx_launch_mini_program_failed));
        }
    }

    private void handleIntent2(Intent intent) {
        try {

            // A new API object is built on each call, using the app id from QQLoginUtils and
            // signature checking off. Any Throwable from it is printed and swallowed, so a bad
            // intent cannot crash the activity.
            IWXAPI wechatAPI = WXAPIFactory.createWXAPI(this, QQLoginUtils.getAppId(), false);
            wechatAPI.handleIntent(intent, this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void handleShowMessageReq(BaseReq baseReq) {
        if (!(baseReq instanceof ShowMessageFromWX.Req)) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
        // A request with no message, or with an empty messageExt, is ignored.
        if (req.message == null || TextUtils.isEmpty(req.message.messageExt)) {
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        String wxBundleData = req.message.messageExt;
        // callbackType is non-empty only when the part of messageExt before its first colon
        // matches the wx_message_ext string, ignoring case.
        String callbackType = WxMessageParser.matchWechatRequest(
                wxBundleData,
                getString(ResourceIdsI.wx_message_ext)
        );
        if (!TextUtils.isEmpty(callbackType)) {
            FlutterShareDrawFinishCoordinator.notifyExternalShareReturn(callbackType);
        }
        // FragmentFactory is reset before either launch path runs.
        FragmentFactory.getInstance().reset();

        // If a main page is running, the user returns to it and the bundle is handed over later.
        // Otherwise the bundle is stored now and a cold start goes through WelcomeActivity.
        if (isMainPageRunning()) {
            TLog.i(TAG, "handleShowMsgReqFromWechat return main page before hot start jump");
            MainPageHelper.goMainPageFrom(this, "WXEntryActivity", false);
            scheduleHotStartJump(wxBundleData);
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        // The same bundle is written under both the WeChat key and the browser key.
        ConfigStore.getInstance().putStringSync("KEY_START_APP_FROM_WECHAT_CONFIG", wxBundleData);
        ConfigStore.getInstance().putStringSync("KEY_START_APP_FROM_BROWSWER_CONFIG", wxBundleData);

        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    private boolean isMainPageRunning() {
        // Either a MainActivity or a MainActivityFlutter instance counts as a running main page.
        ActivityTracker tracker = ActivityTracker.getInstance(this);
        return tracker.hasActivityOfClass(MainActivity.class.getName())
            || tracker.hasActivityOfClass(MainActivityFlutter.class.getName());
    }

    private void scheduleHotStartJump(String wxBundleData) {
        // After 600 ms, the config keys are written and the main page is asked to re-initialise.
        // Only singletons are used here, so this still runs after this activity has finished.
        MainThreadHandler.getHandler().postDelayed(() -> {
            ConfigStore.getInstance().putStringSync("KEY_START_APP_FROM_WECHAT_CONFIG", wxBundleData);
            ConfigStore.getInstance().putStringSync("KEY_START_APP_FROM_BROWSWER_CONFIG", wxBundleData);
            EventCenter.getInstance().postEventWithData(EventId.ON_NEED_RE_INIT_MAIN_PAGE, null);
            TLog.i(TAG, "handleShowMsgReqFromWechat dispatch delayed hot start jump");
        }, 600);
    }
}
