/*
 * Sends the labels to attach to a moment for a user in a game. labelIdList goes through as one
 * string under labelIds, and onNetEnd ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetLabelTypeToMomentScene extends BaseNetScene {
    private Map params;

    public SetLabelTypeToMomentScene(long userId, long gameId, long momentId, String labelIdList) {
        params = new HashMap();
        params.put("userId", userId);
        params.put("momentId", momentId);
        params.put("gameId", gameId);
        params.put("labelIds", labelIdList);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/setlabeltypetomoment";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject jsonData) {
        return 0;
    }
}
