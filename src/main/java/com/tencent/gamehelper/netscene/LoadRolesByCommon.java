/*
 * Builds a request for /game/loadrolesbycommon carrying a uin string and a numeric user id. The
 * response is not processed here, since onNetEnd returns 0 without reading it.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoadRolesByCommon extends BaseNetScene {
    private Map requestParams = new HashMap();

    public LoadRolesByCommon(String uin, long userId) {
        this.requestParams.put("uin", uin);
        this.requestParams.put("userId", Long.valueOf(userId));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/loadrolesbycommon";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
