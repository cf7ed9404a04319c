/*
 * Builds the /game/supportmatchteam request from a game id, eId, mId and team id plus the current
 * user id; onNetEnd ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SupportMatchTeamScene extends BaseNetScene {

    private Map params = new HashMap();

    public SupportMatchTeamScene(int gameId,String eId,String mId,String teamId) {
        // The user id is read at construction, not when the request is sent.
        params.put("userId", AccountManager.getUserId());
        params.put("gameId", gameId);
        params.put("eId",eId);
        params.put("mId",mId);
        params.put("teamId",teamId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/supportmatchteam";
    }

    @Override
    protected int onNetEnd(int reqError, int serError, String errMsg, JSONObject rsp) {
        return 0;
    }
}
