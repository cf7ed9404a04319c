/*
 * Requests a role card from "/game/newrolecard" for a role, the viewer and the card owner, as a
 * CacheableScene. In GameManager's new-common mode it also sends cGameId 1002 and, when the viewer
 * owns the card, a WeChat access token. onNetEnd does no local handling and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.GameManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NewRoleCardScene extends CacheableScene {

    protected Map requestParams = new HashMap();

    public NewRoleCardScene(long roleId, long userId, long friendUserId, long gameId){
        // searchMode defaults to 0.
        this(roleId, userId, friendUserId, gameId, 0);
    }

    public NewRoleCardScene(long roleId, long userId, long friendUserId, long gameId, int searchMode) {
        // Logs the search mode at error level on every construction.
        TLog.e("HIDE_TEST","game/newrolecard  searchMode "+searchMode);
        requestParams.put("roleId", roleId);
        requestParams.put("gameId", gameId);
        requestParams.put("userId", userId);
        requestParams.put("friendUserId", friendUserId);
        requestParams.put("searchMode", searchMode);
        if (GameManager.isNewCommon()){
            requestParams.put("cGameId", 1002);
            // Equal userId and friendUserId mean the viewer's own card, the only case in which
            // accessToken is added.
            if (userId == friendUserId) {
                Account account = AccountManager.getLoginAccount();
                // With no logged-in account the key is still sent, holding the initial value.
                String accessToken = "";
                if (account != null) {
                    accessToken = account.getWxAccessToken();
                }
                requestParams.put("accessToken", accessToken);
            }
        }
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/newrolecard";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        return 0;
    }

}
