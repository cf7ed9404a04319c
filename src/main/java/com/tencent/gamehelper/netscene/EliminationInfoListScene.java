/*
 * Requests one page of a match schedule list for a game and event id. The response is ignored.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 赛事赛程列表
 */
public class EliminationInfoListScene extends BaseNetScene {
    private Map params = new HashMap();
    public EliminationInfoListScene(int gameId, int eId, int page) {
        params.put("gameId",gameId) ;
        params.put("eId",eId) ;
        // The page is sent one higher than the value passed in, so a caller's page 0 goes out as 1
        // and page 2 goes out as 3.
        params.put("page", page + 1 ) ;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/geteliminationinfolist";
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetCode, String msg, JSONObject response) {
        return 0;
    }
}
