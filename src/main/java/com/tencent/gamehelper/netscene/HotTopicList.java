/*
 * Queries /moment/hottopiclist with a game id, user id, tag id and a fromIds string, all supplied
 * by the caller. Nothing is read from the logged-in account here, and onNetEnd returns 0 without
 * reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HotTopicList extends BaseNetScene {
    private Map requestParams = new HashMap();

    public HotTopicList(int i, long j, long j2, String str) {
        this.requestParams.put("gameId", Integer.valueOf(i));
        this.requestParams.put("userId", Long.valueOf(j));
        this.requestParams.put("tagId", Long.valueOf(j2));
        this.requestParams.put("fromIds", str);
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/hottopiclist";
    }

    @Override
    protected int onNetEnd(int i, int i2, String str, JSONObject jSONObject) {
        return 0;
    }
}
