/*
 * Requests one page of receivers for a money item, identified by role, game, moneyId and
 * lastIndex. onNetEnd ignores the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetMoneyReceiverListScene extends BaseNetScene {
    private Map params = new HashMap();

    public GetMoneyReceiverListScene(long roleId, int gameId, String moneyId, int lastIndex) {
        params.put("roleId", Long.valueOf(roleId));
        params.put("gameId", Integer.valueOf(gameId));
        params.put("moneyId", moneyId);
        params.put("lastIndex", Integer.valueOf(lastIndex));
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getmoneyreceiverlist";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        return 0;
    }
}
