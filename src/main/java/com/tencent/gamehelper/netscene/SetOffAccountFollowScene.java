/*
 * Sends a follow setting for one official account of a user; the follow value is passed through
 * unchanged and the reply is not processed here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

//公众号关注
public class SetOffAccountFollowScene extends BaseNetScene {

    private Map params = new HashMap();
    public SetOffAccountFollowScene(String userId, int accountId, int follow){
        params.put("userId", userId);
        params.put("accountId", accountId);
        params.put("follow", follow);
    }
    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/setoffaccfollow";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        return 0;
    }
}
