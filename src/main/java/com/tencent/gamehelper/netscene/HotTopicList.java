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

    public HotTopicList(int gameId, long userId, long tagId, String fromIds) {
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("userId", Long.valueOf(userId));
        this.requestParams.put("tagId", Long.valueOf(tagId));
        this.requestParams.put("fromIds", fromIds);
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
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
