/*
 * Sends a DNF Mobile push-info operation. The value parameter depends on the operation name, and
 * the server reply is ignored.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DnfMobilePushInfoScene extends BaseNetScene
{
    Map params = new HashMap();

    public DnfMobilePushInfoScene(String gameId, String oper, long lastTime)
    {
        params.put("userId", gameId);
        params.put("oper", oper);
        // lastTime sends its time only when it is positive, install always sends 1, and any other
        // operation sends no value; for example, a lastTime call with 0 sends only userId and
        // oper.
        if (lastTime > 0 && "lastTime".equals(oper)) {
            params.put("value", lastTime);
        }
        if ("install".equals(oper)) {
            params.put("value", 1);
        }
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setdnfmobileptinfo";
    }

    @Override
    protected int onNetEnd(int errorType, int errorCode, String errorMsg, JSONObject content) {
        return 0;
    }

}
