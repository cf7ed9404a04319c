/*
 * Sends a find-teammate request for one game and role. The ids are kept as fields,
 * getRequestParams builds a new map from them on each call, and onNetEnd returns 0 without reading
 * the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FindTeammateScene extends BaseNetScene {
    private int gameId;
    private long roleId;

    public FindTeammateScene(int gameId, long roleId) {
        this.gameId = gameId;
        this.roleId = roleId;
    }

    protected Map getRequestParams() {
        Map params = new HashMap();
        params.put("gameId", Integer.valueOf(this.gameId));
        params.put("roleId", Long.valueOf(this.roleId));
        return params;
    }

    public String getSceneCmd() {
        return "/game/findteammate";
    }

    protected int onNetEnd(int type, int errCode, String msg, JSONObject jsonObject) {
        return 0;
    }
}
