/*
 * Builds a recommend-in-circle request: the constructor fills one map with circle, game and moment
 * ids and the opera flag, and getRequestParams hands that map to the base scene. The reply is not
 * processed.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RecommendInCircleScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    protected Map getRequestParams() {
        return this.requestParams;
    }

    public String getSceneCmd() {
        return "/circle/recommendincircle";
    }

    protected int onNetEnd(int type, int errCode, String msg, JSONObject jsonObject) {
        return 0;
    }

    public RecommendInCircleScene(long cleId, long gameId, long momentId, boolean isOpera) {
        this.requestParams.put("cleId", cleId);
        this.requestParams.put("momentId", momentId);
        this.requestParams.put("gameId", gameId);
        // The flag is sent as an int, so true becomes 1.
        this.requestParams.put("opera", isOpera ? 1 : 0);
    }
}
