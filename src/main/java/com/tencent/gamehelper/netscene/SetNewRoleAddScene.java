/*
 * Sends the "add" value and a user id for the new-role-add setting under the "usrId" key. The
 * reply is ignored and onNetEnd returns 0. requestParams is protected, so subclasses can add keys.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetNewRoleAddScene extends BaseNetScene
{
    protected Map requestParams = new HashMap();
    public SetNewRoleAddScene(int add , long usrId)
    {
        requestParams.put("add", add);
        requestParams.put("usrId",usrId);
    }
    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd()
    {
        return "/game/setusernewroleadd";
    }

    @Override
    protected int onNetEnd(int resultCode, int resultErrCode, String respMsg,JSONObject data){
        return 0;
    }
}
