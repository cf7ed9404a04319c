/*
 * Sends an openid and access token to the /user/openlogin command through BaseNetScene; the
 * response is only logged, and onNetEnd returns 0 whatever the result.
 */
package com.tencent.gamehelper.ui.login;

import android.util.Log;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OpenLoginScene extends BaseNetScene {

    private String openId;
    private String accessToken;

    public OpenLoginScene(String openId, String accessToken) {
        this.openId = openId;
        this.accessToken = accessToken;
    }

    @Override
    protected Map getRequestParams() {
        // An anonymous HashMap subclass fills the parameters when the request is built, using the
        // constructor values as given, null included.
        return new HashMap() {{
            put("openid", openId);
            put("accessToken", accessToken);
        }};
    }

    @Override
    public String getSceneCmd() {
        return "/user/openlogin";
    }

    @Override
    protected int onNetEnd(int errCode, int returnCode, String errMsg, JSONObject data) {
        Log.d("OpenLoginScene", "onNetEnd:"+data);
        return 0;
    }
}
