/*
 * Requests the hot topic list for the current game with fixed defaults: tagId 0 and an empty
 * fromIds string.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HotTopicListScene extends BaseNetScene {
    private Map params = new HashMap();

    public HotTopicListScene() {
        // The game id is captured here once; the response is not parsed, and onNetEnd always
        // returns 0.
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        params.put("tagId", 0);
        params.put("fromIds", "");
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/hottopiclist";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataJson) {
        return 0;
    }
}
