/*
 * Requests the detail of one bar by its id, tagged with the current game id from AccountMgr.
 * onNetEnd ignores the reply and returns 0, leaving all handling to whoever receives the result.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BarDetailScene extends BaseNetScene{

    private Map requestParams = new HashMap();
    public BarDetailScene(long barId) {
        requestParams.put("barId", barId);
        requestParams.put("gameId", AccountMgr.getInstance().getCurrentGameId());
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/getdetailbybarid";
    }

    @Override
    protected int onNetEnd(int result, int session, String extData, JSONObject jsonBody) {
        return 0;
    }
}
