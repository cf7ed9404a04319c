/*
 * Queries /game/getmoneyinfo with a role id, game id and money id string, all from the caller. The
 * reply is left unparsed, as onNetEnd returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetMoneyInfo extends BaseNetScene {
    private Map requestParams = new HashMap();

    public GetMoneyInfo(long roleId, int gameId, String moneyId) {
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("moneyId", moneyId);
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getmoneyinfo";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
