/*
 * Requests all active roles of a user in one game; the parameters are fixed at construction and
 * the reply is not processed here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户所有活跃角色信息
 */
public class GetAllActiveScene extends BaseNetScene {

    private Map params = new HashMap();

    public GetAllActiveScene(long userId, int gameId) {
        params.put("userId", userId);
        // A gameId of 0 is replaced by 1002 before it is stored, so this scene never sends 0.
        if (gameId == 0){
            gameId = 1002;
        }
        params.put("gameId", gameId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getallactive";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        return 0;
    }
}
