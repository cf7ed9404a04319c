/*
 * Requests the channel list for a game and button. The constructor builds all request fields, and
 * onNetEnd does nothing with the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取频道列表
 */
public class GetChannelsScene extends BaseNetScene {

    private HashMap params;

    public GetChannelsScene(int gameId, int buttonId) {
        params = new HashMap();
        params.put("gameId", gameId);
        // Read once here, so a later account switch does not change what this scene sends.
        params.put("userId", AccountManager.getUserId());
        params.put("buttonId", buttonId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getchannels";
    }

    @Override
    protected int onNetEnd(int flag, int code, final String msg, JSONObject jsonObj) {
        return 0;
    }
}
