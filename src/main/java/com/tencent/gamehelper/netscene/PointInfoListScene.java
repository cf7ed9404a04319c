/*
 * Builds the /game/getpointinfolist request from a game id and eId; onNetEnd ignores the response
 * and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PointInfoListScene extends BaseNetScene {

    Map params = new HashMap();

    public PointInfoListScene(int gameId, int eId) {
        params.put("gameId", gameId);
        params.put("eId", eId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getpointinfolist";
    }

    @Override
    protected int onNetEnd(int reqError, int serError, String errMsg, JSONObject rsp) {
        return 0;
    }
}
