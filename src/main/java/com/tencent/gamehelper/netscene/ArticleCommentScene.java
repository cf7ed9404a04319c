package com.tencent.gamehelper.netscene;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.account.QQLoginUtils;
import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.information.comment.CommentMenuHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论协议
 */
public class ArticleCommentScene extends BusiNetScene {
    private String targetId;         //目标ID
    private String content;         //评论内容
    private int source;                //评论源
    private Account account;
    private String replyToId;
    private String replyName;
    private long replyRoleId;
    private boolean isReplyTo = false;

    /**
     * Captures the login account, or an empty one, for use in getRequestParams, and registers the
     * command path through setCmd.
     */
    public ArticleCommentScene(String targetId, String content, int source) {
        this.targetId = targetId;
        this.content = content;
        this.source = source;
        this.account = AccountManager.getLoginAccountOrEmpty();
        isReplyTo = false;
        setCmd(getSceneCmd());
    }

    /**
     * The chained constructor already called setCmd while isReplyTo was false, so setCmd runs
     * again after the reply fields are set to switch to the reply path.
     */
    public ArticleCommentScene(String targetId, String content, int source, String replyToId, String replyName, long replyRoleId, boolean isReplyTo) {
        this(targetId, content, source);
        this.replyToId = replyToId;
        this.isReplyTo = isReplyTo;
        this.replyName = replyName;
        this.replyRoleId = replyRoleId;
        setCmd(getSceneCmd());
    }

    @Override
    public String getCookies(){
        // The account is read fresh here rather than from the field. Without a ticket, openid and
        // accessToken are sent with empty values.
        Account account = AccountManager.getLoginAccountOrEmpty();
        QQOpenSdkTicket ticket = account.getQqTicket();
        return "uin=o" + account.getUin() + "; openid=" +
                (ticket != null ? ticket.openId : "") + "; " + "accessToken=" + (ticket != null ? ticket.accessToken : "");

    }

    /**
     * 请求参数
     */
    @Override
    protected Map getRequestParams() {
        // A new map is built on every call, so the game id, token and device id reflect the moment
        // of the call.
        Map params = new HashMap();
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", AccountManager.getUserId());
            // Without a current game, gameId is left out of the thrdes JSON. A null replyName is
            // also absent, because org.json drops keys put with null.
            if(item!=null)
                jsonObject.put("gameId", item.f_gameId);
            jsonObject.put("replyName", replyName);
            jsonObject.put("replyRoleId", replyRoleId);
            // If a JSONException is thrown, thrdes is omitted but the remaining parameters are
            // still sent.
            params.put("thrdes",jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("content", content);     //内容
        params.put("targetid", targetId);       //目标ID
        params.put("_method", "PUT");       //评论动作
        params.put("code", 0);
        params.put("source", source); //评论源
        params.put("g_tk", CommentMenuHelper.hashLoginToken()); //安全码
        params.put("deviceid", DeviceInfoUtils.getStableDeviceId(AppContextHolder.getContext())); //设备号

        // Login type 1 sends logintype 0, and type 2 sends logintype 1 plus the app id and token
        // fields; any other type sends no logintype at all.
        if (account != null) {
            if (account.getLoginAccountType() == 1) {
                params.put("logintype", 0);
            } else if (account.getLoginAccountType() == 2) {
                params.put("logintype", 1);
                params.put("appid", QQLoginUtils.getAppId());
                params.put("access_token", account.getWxAccessToken());
                params.put("openid", account.getWxAccessToken()); // openid 字段填 access_token
            }
        }
        return params;
    }

    @Override
    public String getSceneCmd() {
        // For example, replyToId "42" gives "/article/comment/to/42"; a null replyToId with
        // isReplyTo true yields "/article/comment/to/null".
        return isReplyTo ? "/article/comment/to/" + replyToId : "/article/comment";
    }

    @Override
    public String getUrl() {
        // The absolute URL is a fixed HTTPS base joined to getSceneCmd, so it follows the same
        // reply switch.
        return "https://comment.example" + getSceneCmd();
    }
}
