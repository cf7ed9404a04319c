/*
 * Sends a game id, role id and confirm flag to the exchange money command, with all parameters
 * fixed at construction.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExchangeMoneyScene extends BaseNetScene {
    private Map params = new HashMap();
    public ExchangeMoneyScene(int gameId, long roleId, int confirm) {
        params.put("gameId",gameId);
        params.put("roleId",roleId);
        params.put("confirm",confirm);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/exchangemoney";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataJson) {
        // Returns errType unchanged, unlike the scenes here that always return 0.
        return errType;
    }
}
