/*
 * Removes a collected info item on the server and, on success, deletes the matching local cache
 * entry. Both the request and the local delete use the gameId captured at construction.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.InfoCacheStorage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeleteCollectionScene extends BaseNetScene {
    Map params = new HashMap();
    private long infoId;
    private int gameId;

    public DeleteCollectionScene(long infoId) {
        this.infoId = infoId;
        params.put("iInfoId", infoId);
        params.put("userId", AccountManager.getUserId());
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // With no current game, gameId becomes -1. That value is both sent and used for the local
        // delete.
        gameId = gameItem != null ? gameItem.f_gameId : -1;
        params.put("gameId", gameId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/delcollection";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        if(errCode == 0 && subCode == 0){
            // Runs only when both codes are 0, so a failed request leaves the local collection
            // untouched.
            InfoCacheStorage.getInstance().deleteCollection(gameId, -1L, infoId, 0L);
        }
        return 0;
    }
}
