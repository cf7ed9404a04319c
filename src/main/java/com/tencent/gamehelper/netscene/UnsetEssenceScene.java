/*
 * Sends momentId and gameId to the unset-essence endpoint; here gameId is a long. onNetEnd ignores
 * the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnsetEssenceScene extends BaseNetScene {
    private Map params = new HashMap();

    public UnsetEssenceScene(long gameId, long momentId) {
        params.put("momentId", momentId);
        params.put("gameId", gameId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/unsetessence";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        return 0;
    }
}
