/*
 * Sends a subscription change to /user/subscribeactive for a user and a game, passing the operate
 * code and the game id list string exactly as given. The response is not read, and onNetEnd
 * returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubscribeActiveScene extends BaseNetScene {

    private Map requestParams = new HashMap();

    public SubscribeActiveScene(long userId, int gameId, int operate, String gameIdList) {
        requestParams.put("userId", userId);
        requestParams.put("gameId", gameId);
        requestParams.put("operate", operate);
        requestParams.put("gameIdList", gameIdList);
    }


    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/subscribeactive";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
