/*
 * Requests the info columns of one friend user, tagged with the game id that is current when the
 * scene is built; the reply is not handled here and onNetEnd always returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetUserInfoColumnsScene extends BaseNetScene {

    private Map params = new HashMap();

    public GetUserInfoColumnsScene(long friendUserId) {
        // Read once at construction, so a later game switch does not change what this scene sends.
        params.put("gameId", AccountMgr.getInstance().getCurrentGameId());
        params.put("friendUserId", friendUserId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getuserinfocolumns";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataJson) {
        return 0;
    }
}
