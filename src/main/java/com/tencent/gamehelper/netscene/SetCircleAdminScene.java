/*
 * Changes admin settings of a circle via /circle/setadmin, sending the user id list under the key
 * friendUserIds together with flag, cleId and gameId. All values are fixed at construction, and
 * onNetEnd ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetCircleAdminScene extends BaseNetScene {

    private Map requestParams = new HashMap();

    public SetCircleAdminScene(long cleId, String userIdList, int flag, int gameId) {
        requestParams.put("cleId",cleId);
        requestParams.put("gameId",gameId);
        requestParams.put("friendUserIds",userIdList);
        requestParams.put("flag", flag);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/setadmin";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
