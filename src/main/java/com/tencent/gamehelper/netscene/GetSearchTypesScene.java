/*
 * Requests the search types for the current role and game. Both are read once at construction.
 * onNetEnd ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetSearchTypesScene extends BaseNetScene {
    private Map params = new HashMap();
    public GetSearchTypesScene() {
        Role role = AccountMgr.getInstance().getCurrentRole();
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current role or game the value falls back to 0, so the request always carries
        // both keys.
        this.params.put("roleId", Long.valueOf(role != null ? role.f_roleId : 0));
        this.params.put("cGameId", Integer.valueOf(game != null ? game.f_gameId : 0));
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/search/gettypes";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        return 0;
    }
}
