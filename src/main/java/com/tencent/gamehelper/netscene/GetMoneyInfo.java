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

    public GetMoneyInfo(long j, int i, String str) {
        this.requestParams.put("roleId", Long.valueOf(j));
        this.requestParams.put("gameId", Integer.valueOf(i));
        this.requestParams.put("moneyId", str);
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
    protected int onNetEnd(int i, int i2, String str, JSONObject jSONObject) {
        return 0;
    }
}
