/*
 * Asks "/user/getgeomap" for the map data of a role, sending the caller's userId, key, roleId,
 * longitude and latitude exactly as given. The reply is not processed here; onNetEnd always
 * returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GeoMapScene extends BaseNetScene {

    private Map requestParams = new HashMap();

    public GeoMapScene(String userId, String key, long roleId, double longitude, double latitude) {
        requestParams.put("userId", userId);
        requestParams.put("key", key);
        requestParams.put("roleId", roleId);
        requestParams.put("longitude", longitude);
        requestParams.put("latitude", latitude);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getgeomap";
    }

    @Override
    protected int onNetEnd(int result, int session, String extData, JSONObject jsonBody) {
        return 0;
    }
}
