/*
 * Binds a game account to the user, using either an authorization code or a ticket holding an
 * openid and an access token. Each constructor fills the request parameters, records loginType and
 * registers the scene itself through setObject. After a fully successful reply, onNetEnd looks the
 * game up in GameStorage and refreshes its roles. Chat-enabled games go through
 * ComplexRoleManager, while role-only games get a prioritized GetRolesScene. For the code path, a
 * token refresh also starts whenever errCode is 0.
 */
package com.tencent.gamehelper.netscene;

import android.util.Log;

import com.tencent.gamehelper.account.QQOpenSdkTicket;
import com.tencent.gamehelper.bdcfg.AppConfig;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.login.LoginStateManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定游戏角色
 *
 */
public class AddGameUinScene extends BaseNetScene {
    private final Map params = new HashMap();
    private int gameId;
    public QQOpenSdkTicket qqTicket;
    /**
     * Set to 2 by the code constructor and to 1 by the ticket constructor; onNetEnd checks for 2.
     */
    public int loginType;
    public String code;

    public AddGameUinScene(int gameId, String code, boolean force) {
        // gameId is sent as a String. "force" is set to "on" only when force is true; otherwise
        // the key is absent.
        params.put("gameId", gameId + "");
        this.loginType = 2;//调用微信登录的标志
        this.gameId = gameId;
        params.put("loginType", "wx");
        params.put("code", code);
        if (force){
            params.put("force", "on");
        }
        this.code = code;
        setObject(this);
    }

    public AddGameUinScene(int gameId, QQOpenSdkTicket ticket, boolean force) {
        params.put("gameId", gameId + "");
        this.loginType = 1;//调用qq登录的标志
        this.gameId = gameId;
        params.put("appId", AppConfig.qqAppId);
        // The ticket must be non-null, because its openId and accessToken are read directly.
        params.put("openid", ticket.openId);
        params.put("accessToken", ticket.accessToken);
        params.put("loginType", "qqConnect");
        this.qqTicket = ticket;
        if (force){
            params.put("force", "on");
        }
        setObject(this);
    }

    private static void onRolesUpdated(int callbackId, int resultCode, String errMsg, JSONObject data, Object object) {

    }

    public static AddGameUinScene createWithTicket(int gameId, QQOpenSdkTicket ticket, boolean force) {
        return new AddGameUinScene(gameId, ticket, force);
    }

    private static void onRoleSceneDone(int callbackId, int resultCode, String errMsg, JSONObject data, Object object) {

    }

    public static AddGameUinScene createWithCode(int gameId, String code, boolean force){
        return new AddGameUinScene(gameId, code, force);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addgameuin";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        Log.d("UserAddGameUinScene", "addgameuin onNetEnd:" + data + ", " + errCode1 + ", returnMsg:" + errMsg);
        if (errCode == 0) {
            if (errCode1 == 0) {
                // Roles are refreshed only when both codes are 0 and GameStorage knows the game.
                // f_chat takes precedence over f_role, and a game with neither flag gets no
                // refresh.
                GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
                if (null != gameItem) {
                    if (gameItem.f_chat) {
                        SceneResultListener callback = (callbackId, resultCode, errMsg1, data1, object2) -> onRolesUpdated(callbackId, resultCode, errMsg1, data1, object2);
                        ComplexRoleManager.getInstance().updateRoles(gameItem.f_gameId, true, true, callback);
                    } else if (gameItem.f_role) {
                        GetRolesScene getRoleScene = new GetRolesScene(gameItem.f_gameId, gameItem.f_gameName);
                        getRoleScene.setCallback((callbackId, resultCode, errMsg12, data12, object3) -> onRoleSceneDone(callbackId, resultCode, errMsg12, data12, object3));
                        SceneCenter.getInstance().sendWithPriority(getRoleScene);
                    }
                }
            }
            // This check sits outside the errCode1 test, so the refresh starts on errCode 0 even
            // when errCode1 is nonzero.
            if (loginType == 2){ //微信登录，刷新票据
                LoginStateManager.startWxTokenRefresh();
            }
        }
        return 0;
    }
}
