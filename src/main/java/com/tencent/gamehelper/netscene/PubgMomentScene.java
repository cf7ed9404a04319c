/*
 * Sends a friend's user id, role id and a release time to the /game/getpubgmoment command. The
 * parameter map is built once in the constructor. onNetEnd ignores the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PubgMomentScene extends BaseNetScene {
    /**
     * Protected, so subclasses can read or add to the parameters.
     */
    protected Map requestParams = new HashMap();

    public PubgMomentScene(long friendUserId, String friendRoleId, long dtReleaseTime) {
        this.requestParams.put("friendUserId", Long.valueOf(friendUserId));
        this.requestParams.put("friendRoleId", friendRoleId);
        this.requestParams.put("dtReleaseTime", Long.valueOf(dtReleaseTime));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getpubgmoment";
    }

    @Override
    protected int onNetEnd(int returnCode, int resultCode, String msg, JSONObject response) {
        return 0;
    }
}
