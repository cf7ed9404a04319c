/*
 * Requests the like list of a moment, starting from the given fromId and fromTime. Every request
 * also carries a fixed apiVersion of 1, and onNetEnd leaves the reply unprocessed and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentLikeListScene extends BaseNetScene {
    private Map params = new HashMap();

    public MomentLikeListScene(long userId, long momentId, long fromId, long fromTime) {
        this.params.put("userId", Long.valueOf(userId));
        this.params.put("momentId", Long.valueOf(momentId));
        this.params.put("fromId", Long.valueOf(fromId));
        this.params.put("fromTime", Long.valueOf(fromTime));
        this.params.put("apiVersion", 1);
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/likelist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
