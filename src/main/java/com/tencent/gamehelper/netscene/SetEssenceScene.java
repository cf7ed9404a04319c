/*
 * Asks /moment/setessence to mark a moment of a game as essence, sending momentId and gameId.
 * onNetEnd ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetEssenceScene extends BaseNetScene {
    private Map params = new HashMap();

    public SetEssenceScene(long gameId, long momentId) {
        params.put("momentId", momentId);
        params.put("gameId", gameId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/setessence";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {

        return 0;
    }

}
