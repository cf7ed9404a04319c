/*
 * Sends the answer to a friend request. The constructor fills one map with the game, both role
 * ids, the request id and the result code, and getRequestParams returns that same map on every
 * call. onNetEnd ignores the response and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendResponseFriendScene extends BaseNetScene {
    private Map params = new HashMap();
    public SendResponseFriendScene(int gameId, long proposerRoleId, long respondentRoleId, long requestId, int result) {
        params.put("gameId", gameId) ;
        params.put("proposerRoleId", proposerRoleId) ;
        params.put("respondentRoleId", respondentRoleId) ;
        params.put("requestId", requestId) ;
        params.put("result", result) ;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/sendresponsefriend";
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetcode, String msg, JSONObject response) {
        return 0;
    }
}
