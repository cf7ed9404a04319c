/*
 * Builds the /circle/getcircleforbiddensetting request from a friend user id, a type and a game
 * id; onNetEnd ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//圈子免打扰设置场景
public class CircleForbiddenSettingScene extends BaseNetScene {

    private Map params = new HashMap();

    public CircleForbiddenSettingScene(long friendUserId, int type, long gameId) {
        params.put("friendUserId",friendUserId);
        params.put("type",type);
        // gameId is a long here, so it is boxed as Long in the map.
        params.put("gameId",gameId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/getcircleforbiddensetting";
    }

    @Override
    protected int onNetEnd(int reqError, int serError, String errMsg, JSONObject rsp) {
        return 0;
    }
}
