/*
 * Requests the unread moment message list for a type and time window, tagged with the current user
 * and a game id. The response is ignored.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UnreadMsgListScene extends BaseNetScene {
    private Map params = new HashMap();
    public UnreadMsgListScene(int type, long fromTime, long lastReadTime) {
        params.put("type", type) ;
        params.put("fromTime", fromTime) ;
        params.put("lastReadTime", lastReadTime) ;
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo() ;
        // When GameManager.isNZIP() is true, the current sub-game replaces the current game. If
        // the chosen game is null, the game id falls back to 0.
        if (GameManager.isNZIP()) {
            gameInfo = AccountMgr.getInstance().getCurrentSubGame();
        }
        params.put("gameId", gameInfo != null ? gameInfo.f_gameId : 0) ;
        params.put("userId", AccountManager.getUserId()) ;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/unreadmsglist";
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetCode, String msg, JSONObject response) {
        return 0 ;
    }
}
