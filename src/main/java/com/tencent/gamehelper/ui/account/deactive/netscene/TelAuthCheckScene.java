/*
 * Builds the "/user/telauthcheck" request from an auth message and an optional phone number.
 * onNetEnd returns 0 without reading the reply.
 */
package com.tencent.gamehelper.ui.account.deactive.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TelAuthCheckScene extends BaseNetScene {

    private String phoneNum;
    private String authMessage;

    public TelAuthCheckScene(String telNum, String message) {
        this.phoneNum = telNum;
        this.authMessage = message;
    }

    @Override
    protected Map getRequestParams() {
        // The message key is added in both branches, so a null or empty phone number only drops
        // telNum from the request.
        Map m = new HashMap();
        if (!TextUtils.isEmpty(phoneNum)) {
            m.put("telNum", phoneNum);
            m.put("message", authMessage);
        } else {
            m.put("message", authMessage);
        }
        return m;
    }

    @Override
    public String getSceneCmd() {
        return "/user/telauthcheck";
    }

    @Override
    protected int onNetEnd(int netId, int errCode, String errMsg, JSONObject jData) {
        return 0;
    }
}
