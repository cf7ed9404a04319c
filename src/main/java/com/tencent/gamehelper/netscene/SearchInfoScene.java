/*
 * Searches information items by keyword and page, scoped to the game that is current when the
 * scene is built. The reply is not processed in onNetEnd.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchInfoScene extends BaseNetScene {
    private Map params = new HashMap();

    public SearchInfoScene(String keyword, int page) {
        this.params.put("keyword", keyword);
        this.params.put("page", Integer.valueOf(page));
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // Uses 0 as the game id when no game is selected. The page is sent as given, without
        // clamping.
        this.params.put("gameId", Integer.valueOf(currentGameInfo != null ? currentGameInfo.f_gameId : 0));
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/searchinfo";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
