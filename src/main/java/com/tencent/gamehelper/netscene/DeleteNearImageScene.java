/*
 * Requests deletion of the image at the given index for a game through /near/delimage. Parameters
 * are fixed in the constructor, and onNetEnd ignores the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteNearImageScene extends BaseNetScene {

    private HashMap requestParams = new HashMap();

    public DeleteNearImageScene(int index, int gameId) {
        requestParams.put("index", index);
        requestParams.put("gameId", gameId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/near/delimage";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
