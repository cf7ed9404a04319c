/*
 * Asks /user/delbefriend to act on a friend user id for the logged-in user, whose id is taken from
 * AccountManager when the object is built.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DelBeFriend extends BaseNetScene {
    private final Map requestParams = new HashMap();

    public DelBeFriend(long j) {
        // The user's own id is sent as a string, while friendUserId stays a Long.
        this.requestParams.put("userId", AccountManager.getUserIdAsLong() + "");
        this.requestParams.put("friendUserId", Long.valueOf(j));
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/delbefriend";
    }

    @Override
    protected int onNetEnd(int i, int i2, String str, JSONObject jSONObject) {
        return 0;
    }
}
