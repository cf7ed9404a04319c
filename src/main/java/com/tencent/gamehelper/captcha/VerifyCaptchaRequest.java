/*
 * Sends the captcha ticket and randstr, with the user id and the held func and interface values,
 * to /user/verifycaptcha, and does nothing with the reply itself.
 */
package com.tencent.gamehelper.captcha;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VerifyCaptchaRequest extends BaseNetScene {
    private Map params;

    public VerifyCaptchaRequest(String userId, String ticket, String randstr, String func, String interfaceId) {
        params = new HashMap();
        params.put("userId",userId);
        params.put("ticket",ticket);
        params.put("randstr",randstr);
        // Appending "" turns a null value into the text "null" instead of a null map entry.
        params.put("func",func + "");
        params.put("interface",interfaceId + "");
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/verifycaptcha";
    }

    @Override
    protected int onNetEnd(int resultCode, int code, String msg, JSONObject response) {
        return 0;
    }

}
