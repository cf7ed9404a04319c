/*
 * Fetches the full topic label list from /moment/getalltopiclabellist. The caller must supply the
 * game, user id and token, since nothing is read from the logged-in account here, and onNetEnd
 * returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAllTopicLabelList extends BaseNetScene {
    private Map requestParams = new HashMap();

    public GetAllTopicLabelList(int gameId, long userId, String token) {
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("userId", Long.valueOf(userId));
        this.requestParams.put("token", token);
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getalltopiclabellist";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
