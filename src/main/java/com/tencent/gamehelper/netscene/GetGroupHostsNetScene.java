/*
 * Requests the hosts of one group as "/game/grouphosts", sending only groupId. The map is filled
 * when the field is initialized, before the constructor body runs, and the result goes only to the
 * listener because onNetEnd does nothing.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetGroupHostsNetScene extends BaseNetScene {
    private Map params = new HashMap();

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/game/grouphosts";
    }

    public GetGroupHostsNetScene(long groupId) {
        this.params.put("groupId", Long.valueOf(groupId));
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }
}
