/*
 * Sends a logout request with the current user id and token. Both are read from AccountManager
 * once, in the constructor, so a scene built before the account changes still sends the earlier
 * values.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogoutScene extends BaseNetScene {
    private Map params = new HashMap();
    public LogoutScene() {
        params.put("userId", AccountManager.getUserId()) ;
        params.put("token", AccountManager.getToken());

    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/logout";
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetcode, String msg, JSONObject response) {
       return 0 ;
   }
}
