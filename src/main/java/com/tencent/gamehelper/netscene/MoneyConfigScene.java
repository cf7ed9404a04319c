/*
 * Requests the currency configuration for a role in a game; both ids are fixed at construction and
 * onNetEnd does nothing with the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取货币配置信息
 */
public class MoneyConfigScene extends BaseNetScene {
    private Map params = new HashMap();
    public MoneyConfigScene(long roleId, int gameId){
        params.put("roleId", roleId);
        params.put("gameId", gameId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getmoneyconfig";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        return 0;
    }
}
