/*
 * Builds the "/user/telsendcheck" request, adding a phone number only when one was supplied. The
 * no-argument constructor and an empty number both give null parameters, and onNetEnd returns 0
 * without reading the reply.
 */
package com.tencent.gamehelper.ui.account.deactive.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TelSendCheckScene extends BaseNetScene {

    private String phoneNum;

    public TelSendCheckScene() {
    }

    public TelSendCheckScene(String telNum) {
        this.phoneNum = telNum;
    }

    @Override
    protected Map getRequestParams() {
        // TextUtils.isEmpty treats null and "" alike, so either case returns null instead of an
        // empty map.
        if (!TextUtils.isEmpty(phoneNum)) {
            Map m = new HashMap();
            m.put("telNum", phoneNum);
            return m;
        } else {
            return null;
        }
    }

    @Override
    public String getSceneCmd() {
        return "/user/telsendcheck";
    }

    @Override
    protected int onNetEnd(int netId, int errCode, String errMsg, JSONObject jData) {
        return 0;
    }
}
