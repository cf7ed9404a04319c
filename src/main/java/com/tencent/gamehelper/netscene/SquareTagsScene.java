/*
 * Fetches the square tag list for one game from /moment/squaretags, sending only gameId. onNetEnd
 * does not read the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 广场 tag列表
 */
public class SquareTagsScene extends BaseNetScene {

    private Map requestParams = new HashMap();

    public SquareTagsScene(int gameId){
        requestParams.put("gameId",gameId);
    }
    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/squaretags";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
