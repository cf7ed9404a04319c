/*
 * Sends a friend user id with shield and mute values to /user/setfriend. Both flags are boxed as
 * Integer without any range check, so any int reaches the request.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetFriend extends BaseNetScene {
    private Map requestParams = new HashMap();

    public SetFriend(String friendUserId, int shield, int mute) {
        this.requestParams.put("friendUserId", friendUserId);
        this.requestParams.put("shield", Integer.valueOf(shield));
        this.requestParams.put("mute", Integer.valueOf(mute));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/setfriend";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
