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

    public DelBeFriend(long friendUserId) {
        // The user's own id is sent as a string, while friendUserId stays a Long.
        this.requestParams.put("userId", AccountManager.getUserIdAsLong() + "");
        this.requestParams.put("friendUserId", Long.valueOf(friendUserId));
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
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
