/*
 * Requests the game roles of a given user from /game/allrolelistv2. The user id is sent as
 * friendUserId.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取某个用户的所有游戏角色列表
 */
public class AllRoleListScene2 extends BaseNetScene {

    private Map params;

    public AllRoleListScene2(String userId) {
        params = new HashMap();
        params.put("friendUserId", userId);
    }

    /**
     * The one-argument form sends no gameId key at all, while this form limits the request to one
     * game.
     */
    public AllRoleListScene2(String userId, int gameId) {
        params = new HashMap();
        params.put("friendUserId", userId);
        params.put("gameId", gameId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/allrolelistv2";
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content) {
        return 0;
    }
}
