/*
 * Sends an application to become admin of a circle, with a message and a game id. The circle id
 * goes under the key "cleId", and onNetEnd ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApplyCircleAdminScene extends BaseNetScene {
    private Map params = new HashMap();

    public ApplyCircleAdminScene(long circleId, String msg, long gameId) {
        params.put("cleId", circleId);
        params.put("message", msg);
        params.put("gameId", gameId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/applycircleadmin";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        return 0;
    }
}
