/*
 * Scene for the "/user/checkdeluserpre" command that supplies no request parameters. onNetEnd
 * returns 0 without reading the reply.
 */
package com.tencent.gamehelper.ui.account.deactive.netscene;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.Map;

import org.json.JSONObject;

public class CheckDelUserPreScene extends BaseNetScene {

    public CheckDelUserPreScene() {
    }

    @Override
    protected Map getRequestParams() {
        return null;
    }

    @Override
    public String getSceneCmd() {
        return "/user/checkdeluserpre";
    }

    @Override
    protected int onNetEnd(int netId, int errCode, String errMsg, JSONObject jData) {
        return 0;
    }
}
