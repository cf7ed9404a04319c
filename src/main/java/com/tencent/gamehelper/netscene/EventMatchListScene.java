/*
 * Requests one page of an event's match list, always sending apiVersion 2. The reply is not
 * handled here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventMatchListScene extends BaseNetScene{
    private Map requestParams = new HashMap();

    public EventMatchListScene(int gameId, int eId, int page) {
        requestParams.put("gameId", gameId);
        requestParams.put("eId", eId);
        // A non-negative page is shifted to one-based, so 0 is sent as 1. A negative page is sent
        // unchanged, for example -1 stays -1.
        requestParams.put("page", page>=0 ? page+1 : page);
        requestParams.put("apiVersion",2);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/geteventmatchlist";
    }

    @Override
    protected int onNetEnd(int result, int session, String extData, JSONObject jsonBody) {
        return 0;
    }
}
