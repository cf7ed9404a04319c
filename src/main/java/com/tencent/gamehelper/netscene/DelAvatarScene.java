/*
 * Sends a user id and one avatar string to the /user/delavatar command. The map is built in the
 * constructor, and onNetEnd ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DelAvatarScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public DelAvatarScene(String userId, String avatar) {
        this.requestParams.put("userId", userId);
        this.requestParams.put("avatar", avatar);
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/delavatar";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        return 0;
    }
}
