/*
 * Requests /game/arearoles for a game, uin, area id and server id. When an account is logged in,
 * its user id and token are added. If GameManager.isNewCommon() is also true, a fixed cGameId and
 * the Wx access token are added as well.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.GameManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AreaRoles extends BaseNetScene {
    private Map requestParams = new HashMap();

    public AreaRoles(int gameId, String uin, int areaId, int serverId) {
        Account loginAccount = AccountManager.getLoginAccount();
        // With no login account, only the four values passed by the caller are sent.
        if (loginAccount != null) {
            this.requestParams.put("userId", loginAccount.getUserId());
            this.requestParams.put("token", loginAccount.getToken());
            if (GameManager.isNewCommon()) {
                // 1002 is written as given, and the caller's game id is still sent alongside it
                // under gameId.
                this.requestParams.put("cGameId", 1002);
                this.requestParams.put("accessToken", loginAccount.getWxAccessToken());
            }
        }
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("uin", uin);
        this.requestParams.put("areaId", Integer.valueOf(areaId));
        this.requestParams.put("serverId", Integer.valueOf(serverId));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/arearoles";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
