/*
 * Sends a grab-money request: the constructor stores role id, game id and money id in the map that
 * getRequestParams returns, and the reply is not processed.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GrabMoneyScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    protected Map getRequestParams() {
        return this.requestParams;
    }

    public String getSceneCmd() {
        return "/game/grabmoney";
    }

    protected int onNetEnd(int type, int errCode, String msg, JSONObject jsonObject) {
        return 0;
    }

    /**
     * Parameters are fixed at construction and the map is not changed afterwards.
     */
    public GrabMoneyScene(long roleId, int gameId, String moneyId) {
        this.requestParams.put("roleId", roleId);
        this.requestParams.put("gameId", gameId);
        this.requestParams.put("moneyId", moneyId);
    }
}
