/*
 * Sends a request that sets the moment background picture for a user in one game. The image path
 * is sent as given under "image", and onNetEnd ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetBgPicScene extends BaseNetScene {
    private Map params = new HashMap();

    public SetBgPicScene(String userId, int gameId, String path) {
        params.put("userId", userId);
        params.put("gameId", gameId);
        params.put("image", path);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/setbgpic";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        return 0;
    }
}
