/*
 * Sends a score for one moment to /moment/addhotscoremoment. The constructor fills a two-entry map
 * once, and getRequestParams returns that same map on every call. onNetEnd returns 0 without
 * reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddHotScoreMomentScene extends BaseNetScene {
    private Map params;

    public AddHotScoreMomentScene(long momentId, long score) {
        params = new HashMap();
        params.put("score", Long.valueOf(score));
        params.put("momentId", Long.valueOf(momentId));
    }

    @Override
    protected int onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content) {
        return 0;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/addhotscoremoment";
    }
}
