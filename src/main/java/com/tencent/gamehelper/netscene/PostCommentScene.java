/*
 * Posts a comment on a news item. The constructor delegates to the static fillParams, which
 * collects account, game, device and login-type fields into the given map. buildCookie supplies
 * the same uin, openid and access-token string both as the "cookie" parameter and through
 * getCookies. After the reply, errCode1 -31065 makes onNetEnd call TeamCodeUtil.showTeamCodeTips
 * on the top activity with the posted message and the server text.
 */
package com.tencent.gamehelper.netscene;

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

/**
 * 发表资讯评论
 */
public class PostCommentScene extends BaseNetScene {

    private Map params = new HashMap();
    /**
     * Kept only so onNetEnd can pass the posted text to the tip.
     */
    private String message;

    public PostCommentScene(long commentId, long roleId, String message) {
        this.message = message;
        fillParams(commentId, roleId, message, params);
    }

    /**
     * The account comes from getLoginAccountOrEmpty, and a null ticket leaves openid and
     * accessToken empty. For example, uin 123 with no ticket gives "uin=o123; openid=;
     * accessToken=".
     */
    public static String buildCookie() {
        Account account = AccountManager.getLoginAccountOrEmpty();
        String cookie = null;
        QQOpenSdkTicket qqTicket = account.getQqTicket();
        cookie = "uin=o" + account.getUin() + "; openid=" + (qqTicket != null ? qqTicket.openId: "")
                +"; accessToken=" + (qqTicket != null ? qqTicket.accessToken: "");
        return cookie;
    }

    /**
     * Static and writing into the caller's map, so any map can be filled the same way; it returns
     * nothing.
     */
    public static void fillParams(long commentId, long roleId, String message, Map params) {
        Account account = AccountManager.getLoginAccountOrEmpty();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // gameId falls back to 0 at the top level, while thrdes simply omits it when there is no
        // current game.
        params.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
        params.put("userId", account.getUserId());
        params.put("iInfoId", commentId);
        params.put("roleId", roleId);
        params.put("message", message);
        JSONObject mTHRDES = new JSONObject();
        try {
            mTHRDES.put("userId", account.getUserId());
            if (null != gameItem) {
                mTHRDES.put("gameId", gameItem.f_gameId);
            }
            // Added only after the JSON is built without error; on a JSONException the "thrdes"
            // key is absent.
            params.put("thrdes", mTHRDES.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("g_tk", CommentMenuHelper.hashLoginToken());
        params.put("deviceid", DeviceInfoUtils.getStableDeviceId(AppContextHolder.getContext()));
        // Account type 1 sends logintype 0. Type 2 sends logintype 1 along with appid,
        // access_token and openid. Any other type sends no logintype at all.
        if (account.getLoginAccountType() == 1) {//0-qq 1-微信
            params.put("logintype", 0);
        } else if (account.getLoginAccountType() == 2) {
            params.put("logintype", 1);
            params.put("appid", QQLoginUtils.getAppId());
            params.put("access_token",account.getWxAccessToken());
            params.put("openid",account.getWxAppOpenid());
        }
        params.put("cookie",buildCookie());
    }

    @Override
    public String getCookies() {
        return buildCookie();
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/postinfocomment";
    }

    @Override
    protected int onNetEnd(int errCode, final int errCode1, final String returnMsg, JSONObject data) {
        if(errCode1 == -31065) {
            // The tip runs in a Runnable handed to ThreadPool.runOnUiThread. returnMsg is declared final so
            // the anonymous class can capture it, and message is read from the field.
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TeamCodeUtil.showTeamCodeTips(ActivityTracker.getInstance(AppContextHolder.getContext()).getTopActivity(), message, returnMsg);
                }
            });
        }
        return 0;
    }
}
