/*
 * Requests one page of the exchange list for a game, starting after lastIndex.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ExchangeListScene extends BaseNetScene {
    private Map params = new HashMap();

    public ExchangeListScene(int gameId, int lastIndex) {
        params.put("gameId", gameId);
        params.put("lastIndex", lastIndex);
    }
    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getexchangelist";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        // Returns errType rather than 0, so a transport error code reaches the base class; errCode
        // is not used.
        return errType;
    }
}
