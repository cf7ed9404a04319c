/*
 * Asks the server for the moment circles tied to a recommendation id within a game. The
 * constructor builds the only two request fields, and onNetEnd does nothing with the response and
 * always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentCirclesByRecoIdScene extends BaseNetScene {
    private Map params;

    public MomentCirclesByRecoIdScene(int gameId, long recoId) {
        params = new HashMap();
        params.put("gameId", gameId);
        params.put("recoId", recoId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/circlesbyrecoid";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject jsonData) {
        return 0;
    }
}
