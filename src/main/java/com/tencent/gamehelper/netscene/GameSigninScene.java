/*
 * Sends a game sign-in request for a role with a type and a date string. The constructor reads the
 * current game from AccountMgr once, and onNetEnd ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameSigninScene extends BaseNetScene {
    private Map params = new HashMap();

    public GameSigninScene(long roleId, int type, String date) {
        params.put("roleId", roleId);
        params.put("type", type);
        params.put("date", date);
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, the gameId key is left out altogether, not sent as 0.
        if(item != null) {
            params.put("gameId", item.f_gameId);
        }
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/gamesignin";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject response) {
        return 0;
    }
}
