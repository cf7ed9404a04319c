/*
 * Requests /circle/getcircletalent for one id, sent as a Long under the key cleId. The constructor
 * is the only place the map is filled, and onNetEnd ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetCircleTalent extends BaseNetScene {
    private Map requestParams = new HashMap();

    public GetCircleTalent(long circleId) {
        this.requestParams.put("cleId", Long.valueOf(circleId));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/getcircletalent";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
