/*
 * Builds the /circle/users request from circle id, page, member type, keyword and game id, plus a
 * fixed type of 1; onNetEnd ignores the response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CircleUsersScene extends BaseNetScene {

    private Map params = new HashMap();

    public CircleUsersScene(long cleId,int page,int memberType,String keyWord,int gameId) {
        params.put("cleId",cleId);
        params.put("page",page);
        params.put("gameId",gameId);
        params.put("memberType",memberType);
        // Stored as given; the map accepts a null keyword.
        params.put("keyWord",keyWord);
        // Constant for every instance, not taken from a caller.
        params.put("type",1);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/users";
    }

    @Override
    protected int onNetEnd(int reqError, int serError, String errMsg, JSONObject rsp) {
        return 0;
    }
}
