/*
 * Builds the request for the "/game/rolecardlist" command: the constructor stores four ids in a
 * map, and the base scene reads them through getRequestParams and the command name through
 * getSceneCmd.
 */
package com.tencent.gamehelper.ui.personhomepage.common;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class RoleCardListScene extends BaseNetScene {

    /**
     * Filled only by the constructor; the values are boxed as Long for the three ids and Integer
     * for gameId.
     */
    private Map params = new HashMap<>();

    public RoleCardListScene(long roleId,long userId,long friendUserId,int gameId) {
        params.put("roleId",roleId);
        params.put("userId",userId);
        params.put("friendUserId",friendUserId);
        params.put("gameId",gameId);
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject bodyData) {
        return 0;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/rolecardlist";
    }

}
