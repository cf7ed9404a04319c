/*
 * Requests moments for a role released relative to a given time, sent as dtReleaseTime. One
 * constructor takes the userId from the current AccountManager login and the other takes it from
 * the caller. onNetEnd does not process the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmobaMomentScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    public SmobaMomentScene(long roleId,long releaseTime) {
        requestParams.put("userId", AccountManager.getUserId());
        requestParams.put("roleId", roleId);
        requestParams.put("dtReleaseTime", releaseTime);
    }

    public SmobaMomentScene(String userId,long roleId, long releaseTime) {
        requestParams.put("userId", userId);
        requestParams.put("roleId", roleId);
        requestParams.put("dtReleaseTime", releaseTime);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getsmobamoment";
    }

    @Override
    protected int onNetEnd(int result, int session, String extData, JSONObject jsonBody) {
        return 0;
    }
}
