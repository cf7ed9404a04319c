/*
 * Requests a page of the topics attached to a user in one game; onNetEnd returns 0 without reading
 * the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UserTopicListScene extends BaseNetScene {
    /**
     * Final, and assigned once in the constructor declared at the end of the class.
     */
    private final Map requestParams;

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/usertopiclist";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }

    public UserTopicListScene(int gameId, long userId, int page) {
        requestParams = new HashMap();
        requestParams.put("gameId", gameId);
        requestParams.put("userId", userId);
        // The page value is sent exactly as passed.
        requestParams.put("page", page);
    }
}
