/*
 * Requests the role money for a game id; the reply is not read here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RoleMoneyScene extends BaseNetScene{

    private Map requestParams;
    public RoleMoneyScene(int gameId) {
        requestParams = new HashMap();
        requestParams.put("gameId", gameId);
    }
    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getrolemoney";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        // Returns the first result argument unchanged, unlike the sibling scenes that always
        // return 0.
        return resultCode;
    }
}
