/*
 * Sends a role id and a group id, both boxed as Long, to /game/getsublargegroups. The reply is not
 * handled in this class, because onNetEnd ignores its arguments and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSubLargeGroups extends BaseNetScene {
    private Map requestParams = new HashMap();

    public GetSubLargeGroups(long roleId, long groupId) {
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.requestParams.put("groupId", Long.valueOf(groupId));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getsublargegroups";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
