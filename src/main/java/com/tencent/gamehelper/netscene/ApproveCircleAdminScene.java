/*
 * Sends a circle-admin approval to the /circle/approvecircleadmin command. The circle id, message,
 * game id, result code and apply id are fixed at construction and returned as the request
 * parameters. onNetEnd ignores the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApproveCircleAdminScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public ApproveCircleAdminScene(long cleId, String message, long gameId, int result, long applyId) {
        this.requestParams.put("cleId", Long.valueOf(cleId));
        this.requestParams.put("message", message);
        this.requestParams.put("gameId", Long.valueOf(gameId));
        this.requestParams.put("result", Integer.valueOf(result));
        this.requestParams.put("applyId", Long.valueOf(applyId));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/approvecircleadmin";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        return 0;
    }
}
