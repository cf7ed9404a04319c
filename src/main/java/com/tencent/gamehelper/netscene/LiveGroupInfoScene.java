/*
 * Requests live group info for one group id, which is fixed at construction; the reply is not
 * processed here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveGroupInfoScene extends BaseNetScene {
    /**
     * Package-private, so other classes in this package can reach the map directly.
     */
    Map requestParams = new HashMap();

    public LiveGroupInfoScene(long groupId) {
        this.requestParams.put("groupId", Long.valueOf(groupId));
    }

    protected Map getRequestParams() {
        return this.requestParams;
    }

    public String getSceneCmd() {
        return "/game/getlivegroupinfo";
    }

    protected int onNetEnd(int type, int errCode, String msg, JSONObject jsonObject) {
        return 0;
    }
}
