/*
 * Cached request to "/moment/squaretagusers" listing users under one topic tag in a game; it
 * always asks for page 1 and does no local work in onNetEnd.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SquareTagUsersScene extends CachedScene {
    private Map requestParams = new HashMap();

    public SquareTagUsersScene(int gameId, long topicTagId) {
        requestParams.put("gameId", gameId);
        requestParams.put("tagId", topicTagId);
        requestParams.put("page", 1);//第一页
    }

    @Override
    public String getCacheKey() {
        // The key joins command, gameId and tagId, e.g. "/moment/squaretagusers_10_55" for game 10
        // and tag 55; page is left out since it is always 1.
        return getSceneCmd() + "_" + requestParams.get("gameId") + "_" + requestParams.get("tagId");
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }


    @Override
    public String getSceneCmd() {
        return "/moment/squaretagusers";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        return 0;
    }
}
