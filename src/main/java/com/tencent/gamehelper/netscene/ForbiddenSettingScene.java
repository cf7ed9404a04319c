/*
 * Sends a role id, type code and game id to the /game/getforbiddensetting command. The values are
 * boxed into the parameter map at construction. onNetEnd ignores the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ForbiddenSettingScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public ForbiddenSettingScene(long roleId, int type, int gameId) {
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.requestParams.put("type", Integer.valueOf(type));
        this.requestParams.put("gameId", Integer.valueOf(gameId));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getforbiddensetting";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        return 0;
    }
}
