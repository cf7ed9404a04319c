/*
 * Loads roles for a single game by sending uin, user id and game id to
 * /game/loadmorerolesbycommon. All three come from the caller, and the reply is not processed in
 * this class.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoadMoreRolesByCommon extends BaseNetScene {
    private Map requestParams = new HashMap();

    public LoadMoreRolesByCommon(String uin, long userId, int gameId) {
        this.requestParams.put("uin", uin);
        this.requestParams.put("userId", Long.valueOf(userId));
        this.requestParams.put("gameId", Integer.valueOf(gameId));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/loadmorerolesbycommon";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
