/*
 * Requests /live/balance for the logged-in user and a given game. The user id is read from
 * AccountManager when the object is built, so a request that already exists keeps the id it was
 * built with.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetLiveBalance extends BaseNetScene {
    private Map requestParams = new HashMap();

    public GetLiveBalance(int gameId) {
        this.requestParams.put("userId", AccountManager.getUserId());
        // The game id goes out as a decimal string rather than a number, so 5 is sent as "5".
        this.requestParams.put("gameId", gameId + "");
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/live/balance";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
