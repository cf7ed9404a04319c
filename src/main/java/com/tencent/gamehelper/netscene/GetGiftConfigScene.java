/*
 * Requests the gift configuration for a game. gameId is sent as a decimal string rather than a
 * number. onNetEnd ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetGiftConfigScene extends BaseNetScene {
    private Map params = new HashMap();

    public GetGiftConfigScene(int gameId) {
        params.put("gameId", "" + gameId);
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/live/giftconfig";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        return 0;
    }
}
