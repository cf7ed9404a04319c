/*
 * Requests that a role be kicked out of a group in a game. All four request fields are fixed in
 * the constructor, and onNetEnd ignores the outcome and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class KickOutBtGroupScene extends BaseNetScene {

    private Map params;

    public KickOutBtGroupScene(int gameId, long groupId, long userId, long kickroleId) {
        params = new HashMap();
        params.put("gameId", gameId);
        params.put("groupId", groupId);
        // The userId argument is sent under the key roleId, alongside kickRoleId.
        params.put("roleId", userId);
        params.put("kickRoleId", kickroleId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/kickoutbtgroup";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject jsonData) {
        return 0;
    }

}
