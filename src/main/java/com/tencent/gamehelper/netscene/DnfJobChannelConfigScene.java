/*
 * Requests the job channel configuration for the current game, taken from AccountMgr when the
 * scene is built. onNetEnd returns 0 without reading the response.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DnfJobChannelConfigScene extends BaseNetScene {
    private Map params;

    public DnfJobChannelConfigScene() {
        params = new HashMap();
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game the request sends gameId 0; switching games after construction does
        // not change the value sent.
        params.put("gameId", gameInfo == null ? 0 : gameInfo.f_gameId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/dnfjobchannelconfig";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject jsonData) {
        return 0;
    }

}
