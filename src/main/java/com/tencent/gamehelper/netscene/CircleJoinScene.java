/*
 * Sends a request for a user to join a circle in a game, with an accompanying message; onNetEnd
 * returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleJoinScene extends BaseNetScene{

    private Map requestParams;
    /**
     * cleId and gameId are longs, while userId is passed as a string.
     */
    public CircleJoinScene(long gameId, long cleId, String userId, String message) {
        requestParams = new HashMap();
        requestParams.put("gameId", gameId);
        requestParams.put("cleId", cleId);
        requestParams.put("userId", userId);
        requestParams.put("message", message);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/join";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
