/*
 * Requests the current money information for a game. onNetEnd ignores the reply and always returns
 * 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetMyMoneyInfoScene extends BaseNetScene {
    private Map params = new HashMap();

    public GetMyMoneyInfoScene(int gameId) {
        params.put("gameId", Integer.valueOf(gameId));
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getmymoneyinfo";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        return 0;
    }
}
