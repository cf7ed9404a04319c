/*
 * Requests one page of moments for an event team from /moment/geteventteammoments. The page
 * number, eId, team id and mTime come from the constructor, and onNetEnd ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class EventTeamMomentsScene extends BaseNetScene {
    private final Map requestParams = new HashMap();

    public EventTeamMomentsScene(int pageNo, long eId, long teamId, long mTime) {
        this.requestParams.put("pageNo", Integer.valueOf(pageNo));
        // Page size is fixed at 10 for every request.
        this.requestParams.put("pageSize", Integer.valueOf(10));
        this.requestParams.put("eId", Long.valueOf(eId));
        this.requestParams.put("teamId", Long.valueOf(teamId));
        this.requestParams.put("mTime", Long.valueOf(mTime));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/geteventteammoments";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        return 0;
    }
}
