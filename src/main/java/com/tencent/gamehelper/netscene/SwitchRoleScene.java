/*
 * Builds the request for the /play/switchrole command from two constructor arguments. The base
 * scene reads them through getRequestParams and the command through getSceneCmd. onNetEnd returns
 * 0 without looking at the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**    
* 切换游戏角色   
*/
public class SwitchRoleScene extends BaseNetScene {
    private Map params;

    public SwitchRoleScene(long roleId, String infoId) {
        params = new HashMap();
        params.put("gameId", Long.valueOf(roleId));
        params.put("uin", infoId);
    }

    @Override
    protected int onNetEnd(int retCode, int cgiRetCode, String cgiRetMsg, JSONObject content) {
        return 0;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/play/switchrole";
    }
}
