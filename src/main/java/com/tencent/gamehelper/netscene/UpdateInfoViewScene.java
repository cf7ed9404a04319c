/*
 * Sends an info-view update for one info id, tagged with the currently selected game.
 * getRequestParams returns the map filled in the constructor, and the reply is ignored.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateInfoViewScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    protected Map getRequestParams() {
        return this.requestParams;
    }

    public String getSceneCmd() {
        return "/game/updateinfoview";
    }

    protected int onNetEnd(int type, int errCode, String msg, JSONObject jsonObject) {
        return 0;
    }

    public UpdateInfoViewScene(long iInfoId) {
        this.requestParams.put("iInfoId", iInfoId);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, gameId is sent as 0 instead of failing.
        this.requestParams.put("gameId", gameItem != null ? gameItem.f_gameId : 0);
    }
}
