/*
 * Builds the /game/sethidematch request from a role id, game id and the isHide and isAll values;
 * onNetEnd ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetHideMatchScene extends BaseNetScene {

    private HashMap params = new HashMap();

    /**
     * All four values are sent as given, with no checking of range.
     */
    public SetHideMatchScene(final long roleId, final int gameId, final int isHide,final int isAll) {
        params.put("roleId", roleId);
        params.put("gameId", gameId);
        params.put("isHide", isHide);
        params.put("isAll", isAll);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/sethidematch";
    }

    @Override
    protected int onNetEnd(int reqError, int serError, String errMsg, JSONObject rsp) {
        return 0;
    }
}
