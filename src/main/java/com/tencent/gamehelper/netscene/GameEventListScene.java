/*
 * Requests one page of a game's event list; onNetEnd returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameEventListScene extends BaseNetScene {
    private Map requestParams;
    public GameEventListScene(int gameId, int page) {
        requestParams = new HashMap();
        requestParams.put("gameId", gameId);
        // The caller's page is shifted up by one before sending, so page 0 goes out as 1.
        requestParams.put("page", page + 1);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getgameeventlist";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }

}
