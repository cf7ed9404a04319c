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

    public PostInfoSubComment(long infoId, long roleId, String commentId, String replyCommentId, long friendUserId, String replyName, long friendRoleId, String message) {
        Account loginAccountOrEmpty = AccountManager.getLoginAccountOrEmpty();
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        this.requestParams.put("gameId", Integer.valueOf(currentGameInfo != null ? currentGameInfo.f_gameId : 0));
        this.requestParams.put("userId", loginAccountOrEmpty.getUserId());
        this.requestParams.put("iInfoId", Long.valueOf(infoId));
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.message = message;
        this.requestParams.put("message", message);
        this.requestParams.put("friendUserId", Long.valueOf(friendUserId));
        this.requestParams.put("commentId", commentId);
        this.requestParams.put("friendRoleId", Long.valueOf(friendRoleId));
        // An empty or null second string leaves replyCommentId out entirely.
        if (!TextUtils.isEmpty(replyCommentId)) {
            this.requestParams.put("replyCommentId", replyCommentId);
        }
        // thrdes is sent as a JSON string. Its gameId is omitted when there is no current game,
        // whereas the top-level gameId falls back to 0.
        JSONObject replyInfo = new JSONObject();
        try {
            replyInfo.put("userId", loginAccountOrEmpty.getUserId());
            if (currentGameInfo != null) {
                replyInfo.put("gameId", currentGameInfo.f_gameId);
            }
            replyInfo.put("replyName", replyName);
            replyInfo.put("replyRoleId", friendRoleId);
            this.requestParams.put("thrdes", replyInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.requestParams.put("g_tk", CommentMenuHelper.hashLoginToken());
        this.requestParams.put("deviceid", DeviceInfoUtils.getStableDeviceId(AppContextHolder.getContext()));
        // Login type 1 maps to logintype 0. Type 2 maps to logintype 1 plus the appid, token and
        // openid fields. Any other type adds none of these keys.
        if (loginAccountOrEmpty.getLoginAccountType() == 1) {
            this.requestParams.put("logintype", 0);
        } else if (loginAccountOrEmpty.getLoginAccountType() == 2) {
            this.requestParams.put("logintype", 1);
            this.requestParams.put("appid", QQLoginUtils.getAppId());
            this.requestParams.put("access_token", loginAccountOrEmpty.getWxAccessToken());
            this.requestParams.put("openid", loginAccountOrEmpty.getWxAppOpenid());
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
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        // On result code -31065 show the tip on the top activity
        if (returnCode == -31065) {
            // The tip uses an activity, so it is posted to the UI thread. It receives the saved
            // message and the server's msg.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TeamCodeUtil.showTeamCodeTips(ActivityTracker.getInstance(AppContextHolder.getContext()).getTopActivity(), PostInfoSubComment.this.message, msg);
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
