/*
 * Builds the request for a moment's label lists, sending the roleId argument under the "gameId"
 * key. onNetEnd ignores the reply, parses and stores nothing, and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MomentLabelScene extends BaseNetScene
{
    private Map mRequestParams = new HashMap();

    public MomentLabelScene(long userId, long roleId, long momentId) {
        mRequestParams.put("userId", userId);
        mRequestParams.put("gameId", roleId);
        mRequestParams.put("momentId", momentId);
    }
    
    @Override
    protected Map getRequestParams() {
        return mRequestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getalltypelabellist";
    }

    @Override
    protected int onNetEnd(int resultCode, int resultErrCode, String respMsg, JSONObject responseObj) {

        return 0;
    }
}
