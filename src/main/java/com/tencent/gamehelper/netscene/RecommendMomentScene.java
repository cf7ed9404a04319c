/*
 * Marks or unmarks a moment as recommended through /moment/recommendmoment, sending the user, game
 * and moment ids. The map is filled once at construction, and onNetEnd ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecommendMomentScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public RecommendMomentScene(long userId, long gameId, long momentId, boolean recommend) {
        this.requestParams.put("userId", Long.valueOf(userId));
        this.requestParams.put("momentId", Long.valueOf(momentId));
        this.requestParams.put("gameId", Long.valueOf(gameId));
        // The boolean is sent as 1 for true and 0 for false.
        this.requestParams.put("isRecommend", Integer.valueOf(recommend ? 1 : 0));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/recommendmoment";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        return 0;
    }
}
