/*
 * Requests the privacy state with a parameter map that is never filled, so the request carries no
 * values, and onNetEnd ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PrivacyStateScene extends BaseNetScene {
    private Map params = new HashMap();

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getprivacystate";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response) {
        return 0;
    }
}
