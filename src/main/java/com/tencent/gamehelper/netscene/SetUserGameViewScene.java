/*
 * Sends a user id, a game id and a gameIdList string to the setusergameview command; onNetEnd
 * ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetUserGameViewScene extends BaseNetScene {
    private Map params = new HashMap();

    public SetUserGameViewScene(long userId, int gameId, String gameIdList) {
        params.put("userId",userId);
        params.put("gameId",gameId);
        // gameIdList is passed through unchanged.
        params.put("gameIdList",gameIdList);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/setusergameview";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataJson) {
        return 0;
    }
}
