/*
 * Requests /game/server for one game id. The user id and token are read from AccountManager once,
 * when the scene is built, and sent together with the id. The reply is not read here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameServerScene extends BaseNetScene {

    private Map params;

    public GameServerScene(int gameId) {
        params = new HashMap();
        params.put("userId", AccountManager.getUserId());
        params.put("token", AccountManager.getToken());
        params.put("gameId", gameId);
    }

    @Override
    public String getSceneCmd() {
        return "/game/server";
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
