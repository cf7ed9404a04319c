/*
 * Sends a circle id to "/circle/removefromcircleadminlist"; onNetEnd does no local work and always
 * returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RemoveCircleAdminScene extends BaseNetScene {
    private Map requestParams = new HashMap();
    public RemoveCircleAdminScene(long cleId) {
        // The id is sent under the key "cleId".
        requestParams.put("cleId", cleId );
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/removefromcircleadminlist";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        return 0;
    }
}
