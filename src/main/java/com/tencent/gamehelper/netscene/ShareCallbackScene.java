/*
 * Reports a share action to the server. putExtra lets callers chain extra keys onto the request
 * before it is sent.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareCallbackScene extends BaseNetScene {
    private Map params = new HashMap();

    public ShareCallbackScene(int source, String action, int gameId, String id) {
        params.put("source", source);
        params.put("action", action);
        params.put("gameId", gameId);
        params.put("id", id);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/sharecallback";
    }

    /**
     * Returns this for chaining; a key equal to source, action, gameId or id overwrites the
     * constructor's value.
     */
    public ShareCallbackScene putExtra(String key, Object object) {
        params.put(key, object);
        return this;
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response) {
        return 0;
    }
}
