/*
 * Sends a user id, account id, message type and notify value to /user/setoffacc exactly as the
 * caller gives them. No account data is read here, and onNetEnd returns 0 without inspecting the
 * reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetOffAcc extends BaseNetScene {
    private Map requestParams = new HashMap();

    public SetOffAcc(String str, int i, String str2, int i2) {
        this.requestParams.put("userId", str);
        this.requestParams.put("accountId", Integer.valueOf(i));
        this.requestParams.put("messageType", str2);
        this.requestParams.put("notify", Integer.valueOf(i2));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/setoffacc";
    }

    @Override
    protected int onNetEnd(int i, int i2, String str, JSONObject jSONObject) {
        return 0;
    }
}
