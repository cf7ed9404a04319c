/*
 * Requests a page of internet bars near the given latitude and longitude for the current user and
 * game. All parameters are captured at construction, and onNetEnd leaves the reply unprocessed.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class InternetBarsScene extends BaseNetScene {
    private Map params = new HashMap();

    public InternetBarsScene(long page, double latitude, double longitude) {
        this.params.put("userId", AccountManager.getUserId());
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        // Without a current game, the gameId field is left out of the request altogether, rather
        // than sent as 0 as some other scenes do.
        if (currentGameInfo != null) {
            this.params.put("gameId", Integer.valueOf(currentGameInfo.f_gameId));
        }
        this.params.put("latitude", Double.valueOf(latitude));
        this.params.put("longitude", Double.valueOf(longitude));
        this.params.put("page", Long.valueOf(page));
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/getinternetbars";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
