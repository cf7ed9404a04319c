/*
 * Asks for the like status of one match-up between two teams in an event. The logged-in user's id
 * is sent as a long, and the argument ids are sent unchanged under eId, mId, aId and bId.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ScheduleLikeStatusScene extends BaseNetScene {
    private Map params = new HashMap();

    public ScheduleLikeStatusScene(long gameId, long eId, long mId, long aId, long bId) {
        params.put("gameId", gameId);
        params.put("eId", eId);
        params.put("mId", mId);
        params.put("aId", aId);
        params.put("bId", bId);
        // The user id comes from AccountManager when the scene is built, not when it is sent.
        // onNetEnd ignores the reply.
        params.put("userId", AccountManager.getUserIdAsLong());
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getschedulelike";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        return 0;
    }
}
