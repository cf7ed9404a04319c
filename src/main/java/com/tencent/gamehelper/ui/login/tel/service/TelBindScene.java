/*
 * Request to /user/telbind that sends telNum and message as parameters; the caller supplies both
 * values, and the response is not processed here.
 */
package com.tencent.gamehelper.ui.login.tel.service;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TelBindScene extends BaseNetScene{

    private String telNum;
    private String message;

    public TelBindScene(String telNum, String message) {
        this.telNum = telNum;
        this.message = message;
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
        return "/user/telbind";
    }

    /**
     * Does nothing with the response and always returns 0.
     */
    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject obj) {
        return 0;
    }
}
