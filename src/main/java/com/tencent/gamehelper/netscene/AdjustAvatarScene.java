/*
 * Sends a user id and an avatars string to the /user/adjustavatar command. getRequestParams
 * returns the map filled in the constructor, and onNetEnd ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdjustAvatarScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public AdjustAvatarScene(String userId, String avatars) {
        this.requestParams.put("userId", userId);
        this.requestParams.put("avatars", avatars);
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/adjustavatar";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        return 0;
    }
}
