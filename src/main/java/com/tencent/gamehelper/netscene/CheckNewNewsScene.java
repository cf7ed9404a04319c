/*
 * Asks whether a game's button has new news. It keeps only the two ids and builds a new request
 * map on every getRequestParams call. onNetEnd returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckNewNewsScene extends BaseNetScene {
    private int buttonId;
    private int gameId;
    public CheckNewNewsScene(int gameId, int buttonId) {
        this.gameId = gameId;
        this.buttonId = buttonId;
    }

    @Override
    protected Map getRequestParams() {
        HashMap map = new HashMap();
        map.put("gameId", gameId);
        map.put("buttonId", buttonId);
        return map;
    }

    @Override
    public String getSceneCmd() {
        return "/game/checknewnews";
    }

    @Override
    protected int onNetEnd(int flag, int code, String msg, JSONObject jsonObj) {
        return 0;
    }
}
