/*
 * Requests live-group info for a group id; onNetEnd always returns 0 without reading the reply, so
 * any use of the result has to come through a callback.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveGroupInfoScene2 extends BaseNetScene
{
    Map params = new HashMap();

    public LiveGroupInfoScene2(long groupId)
    {
        params.put("groupId", groupId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getlivegroupinfo";
    }

    @Override
    protected int onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject content) {
        return 0;
    }

}
