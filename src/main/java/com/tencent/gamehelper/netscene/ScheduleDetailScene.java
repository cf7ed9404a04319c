/*
 * Sends a game id and the mId string to the /game/getscheduledetail command. The parameter map is
 * built once at construction, and onNetEnd ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScheduleDetailScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public ScheduleDetailScene(long gameId, String mId) {
        this.requestParams.put("gameId", Long.valueOf(gameId));
        this.requestParams.put("mId", mId);
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getscheduledetail";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        return 0;
    }
}
