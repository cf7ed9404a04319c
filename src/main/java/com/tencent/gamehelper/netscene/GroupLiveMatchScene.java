/*
 * Requests the live match data of one group from /game/getgrouplivematch, sending groupId as a
 * boxed Long. onNetEnd does not read the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class GroupLiveMatchScene extends BaseNetScene{
    private Map params = new HashMap();

    public GroupLiveMatchScene(long groupId)
    {
        this.params.put("groupId", Long.valueOf(groupId));
    }

    @Override
    protected Map getRequestParams()
    {
        return this.params;
    }

    @Override
    public String getSceneCmd()
    {
        return "/game/getgrouplivematch";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson)
    {
        return 0;
    }
}
