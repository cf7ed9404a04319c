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

    public SetFriend(String str, int i, int i2) {
        this.requestParams.put("friendUserId", str);
        this.requestParams.put("shield", Integer.valueOf(i));
        this.requestParams.put("mute", Integer.valueOf(i2));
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
    protected int onNetEnd(int i, int i2, String str, JSONObject jSONObject) {
        return 0;
    }
}
