/*
 * A network scene that sends a chosen gameId, together with the current user's id, to the
 * /user/setuserlastselectgame command. The parameters are fixed when it is built, and the response
 * is ignored.
 */
package com.tencent.gamehelper.ui.game;

import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetLastSelectGameRequest extends BaseNetScene {
    private Map requestParams = new HashMap();


    public SetLastSelectGameRequest(long iid, int gameId) {
        requestParams.put("gameId", gameId);
        // The user id is read once, at construction, so a request built before an account change
        // still carries the old id.
        requestParams.put("userId", AccountManager.getUserId());
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/user/setuserlastselectgame";
    }

    @Override
    protected int onNetEnd(int requestModel, int requestCode, String retMsg, JSONObject data) {
        return 0;
    }
}
