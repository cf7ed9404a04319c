/*
 * Request to /user/telunbind that carries only telNum; TelCheckActivity sends it after
 * confirmation and clears the local number on errCode 0.
 */
package com.tencent.gamehelper.ui.login.tel.service;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TelUnbindScene extends BaseNetScene {

    private String telNum;

    public TelUnbindScene(String telNum) {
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
        return "/user/telunbind";
    }

    /**
     * Does nothing with the response and always returns 0.
     */
    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject obj) {
        return 0;
    }
}
