/*
 * Sends a like or status change for one team against an opponent in a match. The map is final,
 * filled once in the constructor and reused on every call to getRequestParams.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class ScheduleLikeScene extends BaseNetScene {

    private final Map params;

    public ScheduleLikeScene(int gameId, long eventId, long matchId, long actionTeamId, long opponentTeamId, int status) {
        params = new HashMap();
        params.put("gameId", gameId);
        params.put("eId", eventId);
        params.put("mId", matchId);
        params.put("actionTeamId", actionTeamId);
        params.put("opponentTeamId", opponentTeamId);
        // The status argument travels under the key "type". Other scenes use eId and mId too, so
        // the keys must stay as they are.
        params.put("type", status);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/schedulelike";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        return 0;
    }

}
