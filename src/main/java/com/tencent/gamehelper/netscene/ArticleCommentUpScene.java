/*
 * Sends an up action for a comment on an article as an HTTP form post and reports the outcome to a
 * RequestCallback. buildRequestDatas encodes getRequestParams as form data, and getCookies adds
 * login cookies. decode turns the raw body into a ProtocolResponse, and afterRequestFinish maps
 * that to onNetEnd, which hands the result to the listener through the Handler made in the
 * constructor. The constructor must run on a thread with a Looper, since the no-argument Handler
 * constructor requires one.
 */
package com.tencent.gamehelper.netscene;

import android.os.Handler;
import android.text.TextUtils;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQLoginUtils;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.base.BaseNetScene;
import com.tencent.gamehelper.netscene.base.ProtocolResponse;
import com.tencent.gamehelper.request.RequestCallback;
import com.tencent.gamehelper.ui.information.comment.CommentMenuHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleCommentUpScene extends BaseNetScene {
    /**
     * Captured once at construction and used for the request parameters. getCookies, by contrast,
     * reads the current login account on every call, so the two can differ if the login changes.
     */
    private final Account account;
    private String articleId;
    private Handler handler;
    private RequestCallback listener;
    private int seq;
    private String targetId;
    private int upType;

    @Override
    protected byte[] transformResponseDatas(Map map, byte[] data) {
        // The response bytes pass through unchanged, so decode sees the raw body.
        return data;
    }

    @Override
    public byte[] buildRequestDatas() {
        Map requestParams = getRequestParams();
        // getRequestParams in this class always adds entries, so the null branch is not reached
        // here.
        if (!requestParams.isEmpty()) {
            return BaseNetScene.getFormDataStringBuilder(requestParams).toString().getBytes();
        }
        return null;
    }

    @Override
    protected ProtocolResponse decode(Map map, Object obj) {
        return decode(map, (byte[]) obj);
    }

    protected ProtocolResponse decode(Map map, byte[] data) {
        ProtocolResponse protocolResponse = new ProtocolResponse(false);
        protocolResponse.setHeaders(map);
        String body = "";
        if (data != null) {
            body = new String(data);
        }
        if (!TextUtils.isEmpty(body)) {
            try {
                protocolResponse.setBusiResponse(new JSONObject(body));
                protocolResponse.setResultCode(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            protocolResponse.setResultCode(106);
        }
        return protocolResponse;
    }

    public ArticleCommentUpScene(int seq, RequestCallback listener, String targetId, String articleId, int upType) {
        this.seq = seq;
        this.targetId = targetId;
        this.articleId = articleId;
        this.upType = upType;
        this.listener = listener;
        this.handler = new Handler();
        this.account = AccountManager.getLoginAccountOrEmpty();
        // articleId is assigned before this call because getSceneCmd appends it to the path.
        setCmd(getSceneCmd());
    }

    @Override
    protected void afterRequestFinish(ProtocolResponse protocolResponse) {
        if (protocolResponse.isSuccessful()) {
            JSONObject busiResponse = (JSONObject) protocolResponse.getBusiResponse();
            if (busiResponse == null) {
                onNetEnd(-1, -1, "", null);
            } else {
                // A parsed body reports its errCode as the result, or -1 when errCode is absent;
                // for example, {"errCode":0} leads to listener.onEvent, while {"errCode":5} leads
                // to onResult with 5.
                onNetEnd(busiResponse.optInt("errCode", -1), 0, "", busiResponse);
            }
        } else {
            // A failed request passes -1 as the result and the response's own result code as
            // returnCode.
            onNetEnd(-1, protocolResponse.getResultCode(), "", null);
        }
    }

    @Override
    public String getCookies() {
        Account account = AccountManager.getLoginAccountOrEmpty();
        QQOpenSdkTicket qqTicket = account.getQqTicket();
        // Produces a header such as "uin=o123; openid=abc; accessToken=xyz", with empty openid and
        // accessToken values when the account has no ticket.
        return "uin=o" + account.getUin() + "; openid=" + (qqTicket != null ? qqTicket.openId : "") + "; accessToken=" + (qqTicket != null ? qqTicket.accessToken : "");
    }

    @Override
    protected Map getRequestParams() {
        // A fresh map is built on every call, so the parameters reflect the scene's fields and the
        // device id at the moment the body is built.
        HashMap hashMap = new HashMap();
        hashMap.put("targetid", this.targetId);
        hashMap.put("source", 31);
        hashMap.put("uptype", Integer.valueOf(this.upType));
        hashMap.put("g_tk", CommentMenuHelper.hashLoginToken());
        hashMap.put("deviceid", "" + DeviceInfoUtils.getStableDeviceId(AppContextHolder.getContext()));
        if (this.account != null) {
            // Account type 1 sends logintype 0 with no extra fields, and type 2 sends logintype 1
            // plus app id and token fields. Any other type sends no login fields.
            if (this.account.getLoginAccountType() == 1) {
                hashMap.put("logintype", 0);
            } else if (this.account.getLoginAccountType() == 2) {
                hashMap.put("logintype", 1);
                hashMap.put("appid", QQLoginUtils.getAppId());
                hashMap.put("access_token", this.account.getWxAccessToken());
                hashMap.put("openid", this.account.getWxAccessToken());
            }
        }
        return hashMap;
    }

    public String getSceneCmd() {
        return "/article/comment/up/to/" + this.articleId;
    }

    @Override
    public String getUrl() {
        return "https://w.coral.qq.com" + getSceneCmd();
    }

    protected int onNetEnd(final int result, int returnCode, final String msg, final JSONObject json) {
        // Callbacks are delivered on the thread that created this scene
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (result == 0) {
                    // Success hands the parsed JSON and msg to onEvent. Any other result goes to
                    // onResult with the JSON as text, or with an empty string when none was
                    // parsed.
                    ArticleCommentUpScene.this.listener.onEvent(ArticleCommentUpScene.this.seq, json, msg);
                    return;
                }
                String response = json == null ? "" : json.toString();
                ArticleCommentUpScene.this.listener.onResult(ArticleCommentUpScene.this.seq, result, response);
            }
        });
        return 0;
    }
}
