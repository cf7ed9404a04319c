/*
 * Requests removal of the given group for the given role. The current user id is read from
 * AccountManager when the scene is built, so a later account switch does not change what is sent.
 * onNetEnd ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DelSelfGroupScene extends BaseNetScene {
    private Map params;

    public DelSelfGroupScene(long roleId, long groupId) {
        params = new HashMap();
        params.put("userId", AccountManager.getUserId());
        params.put("roleId", roleId);
        params.put("groupId", groupId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/delselfgroup";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject jsonData) {
        return 0;
    }

}
