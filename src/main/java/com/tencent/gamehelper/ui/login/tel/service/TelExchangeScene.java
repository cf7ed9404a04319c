/*
 * Request to /user/telexchange. The constructor stores oldTelNum in telNum and newTelNum in
 * message, so the new number is sent under the "message" parameter.
 */
package com.tencent.gamehelper.ui.login.tel.service;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TelExchangeScene extends BaseNetScene {

    private String telNum;

    private String message;

    public TelExchangeScene(String oldTelNum, String newTelNum) {
        this.telNum = oldTelNum;
        this.message = newTelNum;
    }

    @Override
    protected Map getRequestParams() {
        Map params = new HashMap();
        params.put("telNum", telNum);
        params.put("message", message);
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/telexchange";
    }

    /**
     * Does nothing with the response and always returns 0.
     */
    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject obj) {
        return 0;
    }
}
