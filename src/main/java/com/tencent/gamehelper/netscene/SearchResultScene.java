/*
 * Builds a keyword search request for one page of results of a given type, tagged with the current
 * role and a game id chosen from the account state.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SearchResultScene extends BaseNetScene{

    private Map params = new HashMap();

    public SearchResultScene(int page, String type, String keyword, int cornerVersion) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        params.put("page", page);
        // roleId is sent as 0 when no role is selected.
        params.put("roleId", role != null ? role.f_roleId : 0L);
        // When the current game is 1002, the role's own gameId wins if it is nonzero; otherwise
        // the current game's id is used. Any other current game, or none, takes GameManager's
        // sub-game id instead. Example: current game 1002 with role.f_gameId 0 sends gameId 1002.
        if (gameItem != null && gameItem.f_gameId == 1002){
            if (role != null && role.f_gameId != 0 ){  //角色有gameId
                params.put("gameId", role.f_gameId);
            }
            if (!params.containsKey("gameId")){ //最后用当前游戏的gameId
                params.put("gameId", gameItem.f_gameId);
            }
        } else {
            params.put("gameId", GameManager.getInstance().getCurrentSubGameId());
        }
        params.put("apiVersion", 2);
        params.put("cSystem", "android");
        params.put("keyword", keyword);
        params.put("type", type);
        params.put("cornerVersion", "v2");
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/search/getresultbytype";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        return 0;
    }
}
