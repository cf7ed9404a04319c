/*
 * Sends "/circle/shieldmoment" with the moment's cleId and the shield value as given. A gameId of
 * zero or less is replaced by the account's current game id, so a request always carries some game
 * id. onNetEnd does nothing, so the result goes only to the listener set on BaseNetScene.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShieldMomentNetScene extends BaseNetScene {
    private Map params;

    @Override
    public String getSceneCmd() {
        return "/circle/shieldmoment";
    }

    public ShieldMomentNetScene(long cleId, int shield, int gameId) {
        this.params = new HashMap();
        this.params.put("cleId", Long.valueOf(cleId));
        this.params.put("shield", Integer.valueOf(shield));
        if (gameId <= 0) {
            gameId = AccountMgr.getInstance().getCurrentGameId();
        }
        this.params.put("gameId", Integer.valueOf(gameId));
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
