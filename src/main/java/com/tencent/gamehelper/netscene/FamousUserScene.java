/*
 * Calls "/user/getfamoususer" with no scene-specific parameters, returning null from
 * getRequestParams, and does no local work on the response.
 */
package com.tencent.gamehelper.netscene;

import java.util.Map;

import org.json.JSONObject;

public class FamousUserScene extends BaseNetScene {
    @Override
    protected Map getRequestParams() {
        return null;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getfamoususer";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        return 0;
    }
}
