/*
 * Builds a search request for /search/getresults from a keyword and a source. It also fills in the
 * current role id, user id, token and fixed client fields from account state at construction time.
 * One constructor takes the game id from the caller and the other takes it from the current game.
 * The map is protected, so SearchResultsV2 reuses these parameters and changes only the command.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchResults extends BaseNetScene {
    protected Map requestParams = new HashMap();

    public SearchResults(String keyword, String source, long gameId) {
        Role curRole = AccountMgr.getInstance().getCurrentRole();
        // With no current role, roleId is sent as 0 rather than left out, so the key is always
        // present.
        this.requestParams.put("roleId", Long.valueOf(curRole != null ? curRole.f_roleId : 0));
        this.requestParams.put("gameId", Long.valueOf(gameId));
        this.requestParams.put("userId", AccountManager.getUserId());
        this.requestParams.put("token", AccountManager.getToken());
        this.requestParams.put("apiVersion", 2);
        this.requestParams.put("cSystem", "android");
        this.requestParams.put("source", source);
        this.requestParams.put("keyword", keyword);
        this.requestParams.put("cornerVersion", "v2");
    }

    /**
     * Uses the current game's f_gameId, or 0 when there is no current game. It is boxed as Integer
     * here, not as Long as in the three-argument constructor.
     */
    public SearchResults(String keyword, String source) {
        Role curRole = AccountMgr.getInstance().getCurrentRole();
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        this.requestParams.put("roleId", Long.valueOf(curRole != null ? curRole.f_roleId : 0));
        this.requestParams.put("gameId", Integer.valueOf(currentGameInfo != null ? currentGameInfo.f_gameId : 0));
        this.requestParams.put("userId", AccountManager.getUserId());
        this.requestParams.put("token", AccountManager.getToken());
        this.requestParams.put("apiVersion", 2);
        this.requestParams.put("cSystem", "android");
        this.requestParams.put("source", source);
        this.requestParams.put("keyword", keyword);
        this.requestParams.put("cornerVersion", "v2");
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/search/getresults";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
