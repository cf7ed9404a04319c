/*
 * Builds a request to the received-message command that carries the caller's messageIds string
 * unchanged. The response is never read: onNetEnd always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReceiveMessageScene extends BaseNetScene {
    private String messageIds =  "";
    public ReceiveMessageScene(String messageIds) {
        this.messageIds = messageIds;
    }

    @Override
    protected Map getRequestParams() {
        // A new map is built from the stored field on every call.
        Map params = new HashMap();
        params.put("messageIds", messageIds);
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/receivedmessage";
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetCode, String msg, JSONObject response) {
        return 0;
    }
}
