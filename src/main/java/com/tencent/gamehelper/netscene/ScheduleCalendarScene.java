/*
 * Requests the schedule calendar list for one game between startTime and endTime. Both times are
 * sent unchanged, so their unit and range are whatever the caller uses. onNetEnd ignores the
 * reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScheduleCalendarScene extends BaseNetScene {
    private Map params = new HashMap();

    public ScheduleCalendarScene(int gameId, long startTime, long endTime) {
        params.put("gameId", gameId);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getschedulecalendarlist";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        return 0;
    }
}
