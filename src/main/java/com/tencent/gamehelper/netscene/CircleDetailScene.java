/*
 * Requests the details of one circle within a game; both ids are fixed at construction and the
 * reply is not processed here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleDetailScene extends BaseNetScene {

    private Map params = new HashMap();

    /**
     * 获取圈子详情
     */
    public CircleDetailScene(long gameId, long cleId) {
        params.put("gameId", gameId);
        params.put("cleId", cleId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/detail";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        return 0;
    }
}
