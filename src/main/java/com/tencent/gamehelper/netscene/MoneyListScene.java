/*
 * Requests the role's money list for a game and type, with lastIndex passed through as given. The
 * parameters are fixed at construction, and onNetEnd returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MoneyListScene extends BaseNetScene {
    private Map params = new HashMap();

    public MoneyListScene(long roleId, int gameId, int type, int lastIndex) {
        this.params.put("roleId", Long.valueOf(roleId));
        this.params.put("gameId", Integer.valueOf(gameId));
        this.params.put("type", Integer.valueOf(type));
        this.params.put("lastIndex", Integer.valueOf(lastIndex));
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getmymoneylist";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
