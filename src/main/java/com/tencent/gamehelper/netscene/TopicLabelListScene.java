/*
 * Requests every topic label for a game on behalf of a given user, and sends the current account
 * token with it. onNetEnd ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicLabelListScene extends BaseNetScene {
    /**
     * params is protected, so subclasses can read it or add to it before the request is built.
     */
    protected Map params = new HashMap();

    public TopicLabelListScene(int gameId,long userId) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("token", AccountManager.getToken());
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getalltopiclabellist";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        return 0;
    }

}
