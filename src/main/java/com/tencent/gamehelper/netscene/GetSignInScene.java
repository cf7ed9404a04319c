/*
 * Fetches sign-in info for a role, sending the logged-in user's id along with it; the reply is
 * only logged.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 根据角色id获取签到信息
 */
public class GetSignInScene extends BaseNetScene {

    private Map params = new HashMap();

    public GetSignInScene(long roleId) {
        // userId is read when the scene is built, so it reflects the login at construction time,
        // not at send time.
        params.put("userId", AccountManager.getUserId());
        params.put("roleId", roleId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getsignin";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        // Logging happens only when both codes are 0 and data is non-null.
        if (errCode == 0 && errCode1 == 0 && null != data) {
            TLog.i("GetSignInScene", "data:" + data.toString());
        }
        return 0;
    }
}
