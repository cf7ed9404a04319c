/*
 * Request to /user/telsendmessage that carries only telNum; no response handling happens here.
 */
package com.tencent.gamehelper.ui.login.tel.service;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TelSendMessageScene extends BaseNetScene {

    private String telNum;

    public TelSendMessageScene(String telNum) {
        this.telNum = telNum;
    }

    @Override
    protected Map getRequestParams() {
        Map params = new HashMap();
        params.put("telNum", telNum);
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/telsendmessage";
    }

    /**
     * Does nothing with the response and always returns 0.
     */
    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject obj) {
        return 0;
    }
}
