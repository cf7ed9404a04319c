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

    public SetOffAcc(String userId, int accountId, String messageType, int notify) {
        this.requestParams.put("userId", userId);
        this.requestParams.put("accountId", Integer.valueOf(accountId));
        this.requestParams.put("messageType", messageType);
        this.requestParams.put("notify", Integer.valueOf(notify));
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
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
