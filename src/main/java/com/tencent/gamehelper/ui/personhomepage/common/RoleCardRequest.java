/*
 * Net scene that requests a page of new role cards for the given role, viewer and page owner. It
 * sends a fixed parameter map that is built once in the constructor.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RoleCardRequest extends BaseNetScene {

    private Map params = new HashMap();

    public RoleCardRequest(long roleId, long userId, long friendUserId) {
        params.put("roleId", roleId);
        params.put("userId", userId);
        params.put("friendUserId", friendUserId);
        // In the new common mode it adds a fixed cGameId. On the viewer's own page it also adds
        // the login account's Wx access token, or an empty string when there is no login account.
        if (GameManager.isNewCommon()) {
            params.put("cGameId", 1002);
            //自己访问自己的主页时传
            if (userId == friendUserId) {
                Account account = AccountManager.getLoginAccount();
                params.put("accessToken", account == null ? "" : account.getWxAccessToken());
            }
        }
    }

    @Override
    public String getSceneCmd() {
        return "/game/newrolecard";
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    /**
     * Returns 0 whatever the response.
     */
    @Override
    protected int onNetEnd(int errCode, int errType, String errMsg, JSONObject data) {
        return 0;
    }
}
