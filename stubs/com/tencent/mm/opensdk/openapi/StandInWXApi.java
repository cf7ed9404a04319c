// Stand-in for WeChat itself: answers each request as a user who agreed would, through the app's WXEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

import java.util.UUID;

public final class StandInWXApi implements IWXAPI {
    /** The API level this stand-in answers to: the open SDK level that added every request it handles. */
    static final int SUPPORTED_API = 0x28000000;

    private final Context context;
    private String appId;
    private boolean registered;

    StandInWXApi(Context context, String appId) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (appId != null) {
            this.appId = appId;
        }
        registered = this.appId != null && !this.appId.isEmpty();
        return registered;
    }

    @Override
    public void unregisterApp() {
        registered = false;
    }

    @Override
    public int getWXAppSupportAPI() {
        return SUPPORTED_API;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null || context == null) {
            return false;
        }
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.errCode = BaseResp.ErrCode.ERR_OK;
            auth.code = newAuthCode();
            auth.state = ((SendAuth.Req) req).state;
            resp = auth;
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            resp = new SendMessageToWX.Resp();
            resp.errCode = share.message == null ? BaseResp.ErrCode.ERR_SENT_FAILED : BaseResp.ErrCode.ERR_OK;
        } else if (req instanceof WXLaunchMiniProgram.Req) {
            // No mini-program host exists here, so the launch is reported as unsupported.
            resp = new WXLaunchMiniProgram.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
        } else {
            return false;
        }
        resp.transaction = req.transaction;
        resp.openId = req.openId;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(),
                context.getPackageName() + ".wxapi.WXEntryActivity"));
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        runningApp().startActivity(intent);
        return true;
    }

    /** WeChat's reply reaches the app's process as it runs now, whichever context the API was made with. */
    private Context runningApp() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app != null ? (Context) app : context;
        } catch (ReflectiveOperationException e) {
            return context;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || intent.getExtras() == null
                || !intent.hasExtra("_wxapi_command_type")) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        switch (bundle.getInt("_wxapi_command_type")) {
            case SendAuth.TYPE:
                handler.onResp(new SendAuth.Resp(bundle));
                return true;
            case SendMessageToWX.TYPE:
                handler.onResp(new SendMessageToWX.Resp(bundle));
                return true;
            case WXLaunchMiniProgram.TYPE:
                handler.onResp(new WXLaunchMiniProgram.Resp(bundle));
                return true;
            case ShowMessageFromWX.TYPE:
                handler.onReq(new ShowMessageFromWX.Req(bundle));
                return true;
            default:
                return false;
        }
    }

    /**
     * An auth code as WeChat hands one out after the user agrees: "wxcode_<user>_<nonce>". The
     * user is the system property standin.wechat.user (default "wxuser"), so the stand-in server
     * can map the code to one account.
     */
    public static String newAuthCode() {
        return "wxcode_" + System.getProperty("standin.wechat.user", "wxuser") + "_"
                + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }
}
