/*
 * A network scene that sends userId and friendRoleId to "/game/matchchatroles". The parameters are
 * fixed at construction, and onNetEnd returns 0 without reading the response.
 */
package com.tencent.gamehelper.ui.contact;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MatchChatRolesScene extends BaseNetScene {
    Map requestParams = new HashMap();

    public MatchChatRolesScene(long userId, long friendRoleId) {
        requestParams.put("userId", userId);
        requestParams.put("friendRoleId", friendRoleId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/matchchatroles";
    }

    @Override
    protected int onNetEnd(int retCode, int busRetCode, String responseString, JSONObject jsData) {
        return 0;
    }
}
