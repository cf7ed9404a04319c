/*
 * Sends a moment id and an operate code to the /moment/bottommoment command. Both values are boxed
 * into the parameter map at construction. onNetEnd ignores the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BottomMomentScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public BottomMomentScene(long momentId, int operate) {
        this.requestParams.put("momentId", Long.valueOf(momentId));
        this.requestParams.put("operate", Integer.valueOf(operate));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/bottommoment";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        return 0;
    }
}
