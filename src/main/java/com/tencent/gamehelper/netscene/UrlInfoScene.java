/*
 * Asks the geturlinfo command about a single url; nothing from the reply is handled here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UrlInfoScene extends BaseNetScene {
    private String url;

    public UrlInfoScene(String url) {
        this.url = url;
    }

    @Override
    protected Map getRequestParams() {
        // A new map is built on each call from the stored url; a null url is put in as a null
        // value.
        Map params = new HashMap();
        params.put("url", url);
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/geturlinfo";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataJson) {
        return 0;
    }
}
