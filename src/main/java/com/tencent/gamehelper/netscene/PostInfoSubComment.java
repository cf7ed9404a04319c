/*
 * Posts a reply to a comment on an info item through /game/postinfosubcomment. The constructor
 * collects game, user, item, comment and reply ids and the message. It adds a JSON blob describing
 * the reply target, a hashed login token, a device id and login-type fields, then a cookie string
 * built from the login account's uin and ticket. useCustomCookie returns true alongside the
 * overridden getCookies. When the request ends, one result code shows a tip built from the stored
 * message.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.bible.app.ActivityTracker;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQLoginUtils;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.information.comment.CommentMenuHelper;
import com.tencent.gamehelper.utils.TeamCodeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostInfoSubComment extends BaseNetScene {
    private Map requestParams = new HashMap();
    /**
     * Kept outside the map so that onNetEnd can pass the original text to the tip.
     */
    private String message;

    public PostInfoSubComment(long j, long j2, String str, String str2, long j3, String str3, long j4, String str4) {
        Account loginAccountOrEmpty = AccountManager.getLoginAccountOrEmpty();
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        this.requestParams.put("gameId", Integer.valueOf(currentGameInfo != null ? currentGameInfo.f_gameId : 0));
        this.requestParams.put("userId", loginAccountOrEmpty.getUserId());
        this.requestParams.put("iInfoId", Long.valueOf(j));
        this.requestParams.put("roleId", Long.valueOf(j2));
        this.message = str4;
        this.requestParams.put("message", str4);
        this.requestParams.put("friendUserId", Long.valueOf(j3));
        this.requestParams.put("commentId", str);
        this.requestParams.put("friendRoleId", Long.valueOf(j4));
        // An empty or null second string leaves replyCommentId out entirely.
        if (!TextUtils.isEmpty(str2)) {
            this.requestParams.put("replyCommentId", str2);
        }
        // thrdes is sent as a JSON string. Its gameId is omitted when there is no current game,
        // whereas the top-level gameId falls back to 0.
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("userId", loginAccountOrEmpty.getUserId());
            if (currentGameInfo != null) {
                jSONObject.put("gameId", currentGameInfo.f_gameId);
            }
            jSONObject.put("replyName", str3);
            jSONObject.put("replyRoleId", j4);
            this.requestParams.put("thrdes", jSONObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.requestParams.put("g_tk", CommentMenuHelper.hashLoginToken());
        this.requestParams.put("deviceid", DeviceInfoUtils.getStableDeviceId(AppContextHolder.getContext()));
        // Login type 1 maps to logintype 0. Type 2 maps to logintype 1 plus the appid and token
        // fields. Any other type adds none of these keys.
        if (loginAccountOrEmpty.getLoginAccountType() == 1) {
            this.requestParams.put("logintype", 0);
        } else if (loginAccountOrEmpty.getLoginAccountType() == 2) {
            this.requestParams.put("logintype", 1);
            this.requestParams.put("appid", QQLoginUtils.getAppId());
            this.requestParams.put("access_token", loginAccountOrEmpty.getWxAccessToken());
            this.requestParams.put("openid", loginAccountOrEmpty.getWxAccessToken());
        }
        // The cookie string is also copied into the parameters. It is computed here and again each
        // time getCookies is called.
        this.requestParams.put("cookie", getCookies());
    }

    @Override
    public String getCookies() {
        Account loginAccountOrEmpty = AccountManager.getLoginAccountOrEmpty();
        QQOpenSdkTicket qqTicket = loginAccountOrEmpty.getQqTicket();
        // With uin 123 and no ticket, this yields "uin=o123; openid=; accessToken=".
        return "uin=o" + loginAccountOrEmpty.getUin() + "; openid=" + (qqTicket != null ? qqTicket.openId : "") + "; accessToken=" + (qqTicket != null ? qqTicket.accessToken : "");
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/postinfosubcomment";
    }

    @Override
    protected int onNetEnd(int i, int i2, String str, JSONObject jSONObject) {
        // On result code -31065 show the tip on the top activity
        if (i2 == -31065) {
            // The tip uses an activity, so it is posted to the UI thread. It receives the saved
            // message and the server's str.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TeamCodeUtil.showTeamCodeTips(ActivityTracker.getInstance(AppContextHolder.getContext()).getTopActivity(), PostInfoSubComment.this.message, str);
                }
            });
        }
        return 0;
    }

    @Override
    public boolean useCustomCookie() {
        return true;
    }
}
