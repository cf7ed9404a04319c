/*
 * Requests every game role of the user given by friendUserId from /game/allrolelist. The id is
 * sent as passed, and onNetEnd leaves the response unread.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 获取所有游戏角色信息
 */
public class AllRoleListScene extends BaseNetScene {
    
    private Map requestParams = new HashMap();
    public AllRoleListScene(String friendUserId) {
        requestParams.put("friendUserId",friendUserId);
    }
    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/allrolelist";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
