/*
 * Requests a topic list as "/moment/topiclistbytime". Game, user, tag, fromId and fromTime are
 * always sent, with no defaults or checks, so callers choose every value, including zeros.
 * onNetEnd ignores the result, which reaches callers only through the listener on BaseNetScene.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicListByTimeNetScene extends BaseNetScene {
    private Map params;

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }

    public TopicListByTimeNetScene(int gameId, long userId, long tagId, long fromId, long fromTime) {
        this.params = new HashMap();
        this.params.put("gameId", Integer.valueOf(gameId));
        this.params.put("userId", Long.valueOf(userId));
        this.params.put("tagId", Long.valueOf(tagId));
        this.params.put("fromId", Long.valueOf(fromId));
        this.params.put("fromTime", Long.valueOf(fromTime));
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/topiclistbytime";
    }
}
