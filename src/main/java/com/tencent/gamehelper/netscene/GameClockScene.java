/*
 * Requests a user's game clock from "/game/getgameclock"; onNetEnd keeps nothing locally and
 * always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取游戏时钟
 */
public class GameClockScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public GameClockScene(String userId) {
        // userId is sent as the string passed in.
        requestParams.put("userId", userId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getgameclock";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {

        return 0;
    }

}
