/*
 * Sends a schedule like or unlike to /game/schedulelike, identified by game, event, match and the
 * acting and opposing team ids, with an int type code. All six values go into the parameter map at
 * construction. onNetEnd ignores the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScheduleLikeScene2 extends BaseNetScene {
    private Map requestParams = new HashMap();

    public ScheduleLikeScene2(long gameId, long eId, long mId, long actionTeamId, long opponentTeamId, int type) {
        this.requestParams.put("gameId", Long.valueOf(gameId));
        this.requestParams.put("eId", Long.valueOf(eId));
        this.requestParams.put("mId", Long.valueOf(mId));
        this.requestParams.put("actionTeamId", Long.valueOf(actionTeamId));
        this.requestParams.put("opponentTeamId", Long.valueOf(opponentTeamId));
        this.requestParams.put("type", Integer.valueOf(type));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/schedulelike";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        return 0;
    }
}
