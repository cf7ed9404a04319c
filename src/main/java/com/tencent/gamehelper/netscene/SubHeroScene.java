/*
 * Sends a hero subscribe request with hero id, name and sub flag, tagged with the current game.
 * The reply is ignored.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubHeroScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    protected Map getRequestParams() {
        return this.requestParams;
    }

    public String getSceneCmd() {
        return "/user/subhero";
    }

    protected int onNetEnd(int type, int errCode, String errMsg, JSONObject jsonObject) {
        return 0;
    }

    public SubHeroScene(String heroId, int sub, String heroName) {
        this.requestParams.put("heroId", heroId);
        // sub is passed through unchecked.
        this.requestParams.put("sub", Integer.valueOf(sub));
        this.requestParams.put("heroName", heroName);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, gameId falls back to 0.
        this.requestParams.put("gameId", Integer.valueOf(gameItem != null ? gameItem.f_gameId : 0));
    }
}
