/*
 * Sends a column id and type to the subinfocolumn command along with the current game's id;
 * onNetEnd ignores the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubInfoColumnScene extends BaseNetScene {
    private Map params = new HashMap();

    public SubInfoColumnScene(long columnId, int type) {
        params.put("columnId", columnId);
        params.put("type", type);
        GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game info the game id falls back to 0 instead of dereferencing null.
        params.put("gameId", item != null ? item.f_gameId : 0);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/subinfocolumn";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataJson) {
        return 0;
    }
}
