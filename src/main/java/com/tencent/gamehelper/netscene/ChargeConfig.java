/*
 * Requests /live/chargeconfig for one game id, boxed as Integer. The map holds only that key, and
 * the reply is not read.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChargeConfig extends BaseNetScene {
    private Map requestParams = new HashMap();

    public ChargeConfig(int gameId) {
        this.requestParams.put("gameId", Integer.valueOf(gameId));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/live/chargeconfig";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
