/*
 * Sends the given game id to the push-option command; the reply is never read, because onNetEnd
 * always returns 0 without looking at the result codes or the body.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushOptionScene extends BaseNetScene
{

    private Map params = new HashMap();

    public PushOptionScene(String gameId)
    {
        params.put("gameId", gameId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/optpush";
    }

    @Override
    protected int onNetEnd(int resultCode, int errorCode, String errorMsg, JSONObject jsonObject) {
        return 0;
    }

}
