/*
 * Builds the "/game/getschedulelist" request from the game, event and club filters, a time cursor,
 * a tag flag and a history flag; onNetEnd handles nothing locally and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScheduleListScene extends BaseNetScene {
    private Map requestParams = new HashMap();
    public ScheduleListScene( long gameId, String eids, String clubIds, long lastItemId, long lTime, int eRate, int history){
        // lTime is sent as lastTime and eRate as needTag.
        requestParams.put("gameId", gameId);
        // Null id lists are sent as empty strings so these keys are always present.
        requestParams.put("eIds", eids == null ? "" : eids);
        requestParams.put("clubIds", clubIds == null ? "" : clubIds);
        requestParams.put("lastTime", lTime);
        requestParams.put("needTag", eRate);
        requestParams.put("history", history);
    }
    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getschedulelist";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        return 0;
    }
}
