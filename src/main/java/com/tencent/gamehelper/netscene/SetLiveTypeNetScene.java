/*
 * Sends "/live/setlivetype" with a user id string, a group id and a type value under the key
 * "lliveType". All three are always sent as given. onNetEnd does nothing, so the outcome is seen
 * only by a listener set with setCallback.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetLiveTypeNetScene extends BaseNetScene {
    private Map params = new HashMap();

    public SetLiveTypeNetScene(String userId, long groupId, int lliveType) {
        this.params.put("userId", userId);
        this.params.put("groupId", Long.valueOf(groupId));
        this.params.put("lliveType", Integer.valueOf(lliveType));
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/live/setlivetype";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
