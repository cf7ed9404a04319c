/*
 * Asks the server to retry an exchange for one order in a game. Unlike the other scenes here,
 * onNetEnd passes back the raw resultCode instead of 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RetryExchangeScene extends BaseNetScene{

    private Map requestParams = new HashMap();

    public RetryExchangeScene(int gameId, long userId,String orderId)
    {
        requestParams.put("gameId",gameId);
        // The userId argument is sent under the "roleId" key.
        requestParams.put("roleId",userId);
        requestParams.put("orderId",orderId);
    }

    @Override
    protected Map getRequestParams() 
    {
        return requestParams;
    }

    @Override
    public String getSceneCmd() 
    {
        return "/game/retryexchange";
    }

    @Override
    protected int onNetEnd(int resultCode, int resultErrCode, String respMsg,JSONObject data)
    {
        return resultCode;
    }
}
