/*
 * Requests the recommended event schedule with no request fields: getRequestParams builds a fresh
 * empty map on each call, and onNetEnd returns 0 without reading the response.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetRecEventScheduleScene extends BaseNetScene {

    public GetRecEventScheduleScene() {
    }
    
    @Override
    protected Map getRequestParams() {
        return new HashMap();
    }

    @Override
    public String getSceneCmd() {
        return "/game/getreceventschedule";
    }

    @Override
    protected int onNetEnd(int flag, int code, String msg, JSONObject jsonObj) {
        return 0;
    }

}
