/*
 * Posts a game id string and a user id to "/user/adjustusergameids"; onNetEnd does no local work
 * and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdjustUserGameIdsScene extends BaseNetScene {
    protected Map requestParams = new HashMap();

    public AdjustUserGameIdsScene(String gameIds, long userId) {
        // gameIds is sent exactly as given, with no joining or null check, so its format is set by
        // the caller.
        requestParams.put("gameIds", gameIds);
        requestParams.put("userId", userId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/adjustusergameids";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        return 0;
    }

}
