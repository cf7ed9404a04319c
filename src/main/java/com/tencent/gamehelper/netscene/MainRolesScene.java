/*
 * Builds the request for the /game/mainroles command. The constructor fills the parameter map
 * once, and getRequestParams hands that same map back.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainRolesScene extends BaseNetScene {
    private Map params = new HashMap();

    public MainRolesScene(int gameId,String userIds){
        params.put("userId", AccountManager.getUserId());
        params.put("gameId", gameId);
        // userIds is sent exactly as passed in. It sits next to the logged-in user's id, which
        // AccountManager supplies under "userId". onNetEnd ignores the reply and always returns 0.
        params.put("userIds", userIds);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/mainroles";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        return 0;
    }
}
