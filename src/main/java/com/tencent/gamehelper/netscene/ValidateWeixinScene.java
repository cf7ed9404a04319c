/*
 * Sends a Weixin code and a second string to /user/validateweixin; the secret argument travels
 * under the key commid. The reply is not read here: onNetEnd always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ValidateWeixinScene extends BaseNetScene {

    private Map params = new HashMap();


    public ValidateWeixinScene(String code, String secret) {
        params.put("code", code);
        params.put("commid", secret);
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/validateweixin";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {
        return 0;
    }
}
