/*
 * Sends a like value for one info id, with the current user id read from AccountManager when the
 * scene is constructed. onNetEnd ignores the reply and returns 0, so nothing is cached locally.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddLikeScene extends BaseNetScene
{
    Map requestParams = new HashMap();
    public AddLikeScene(long iInfoId,int like)
    {
        requestParams.put("iInfoId",iInfoId);
        requestParams.put("userId", AccountManager.getUserId());
        requestParams.put("like",like);
    }
    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/addlike";
    }

    @Override
    protected int onNetEnd(int resultCode, int resultErrCode, String respMsg, JSONObject responseObj) {
        return 0;
    }
}
