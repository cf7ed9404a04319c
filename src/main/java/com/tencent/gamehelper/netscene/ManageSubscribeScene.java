/*
 * Sends the given userId to the subscription-management endpoint. onNetEnd ignores the reply and
 * always returns 0, so the scene only carries the request.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ManageSubscribeScene extends BaseNetScene {
    private Map params = new HashMap();

    public ManageSubscribeScene(long userId) {
        params.put("userId", userId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/managesubscribe";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        return 0;
    }
}
