/*
 * Sends one friend user id, passed as a string, to /user/friendsetting. The map is filled once in
 * the constructor, and this class does not handle the response.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FriendSetting extends BaseNetScene {
    private Map requestParams = new HashMap();

    public FriendSetting(String friendUserId) {
        this.requestParams.put("friendUserId", friendUserId);
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/friendsetting";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
