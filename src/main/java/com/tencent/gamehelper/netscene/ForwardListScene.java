/*
 * Requests the forward list of a moment, passing fromId and fromTime through as given. All four
 * fields are fixed in the constructor, and onNetEnd ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForwardListScene extends BaseNetScene {
    private Map params;

    public ForwardListScene(long userId, long momentId, long fromId, long fromTime) {
        params = new HashMap();
        params.put("userId", userId);
        params.put("momentId", momentId);
        params.put("fromId", fromId);
        params.put("fromTime", fromTime);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/forwardlist";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject jsonData) {
        return 0;
    }
}
