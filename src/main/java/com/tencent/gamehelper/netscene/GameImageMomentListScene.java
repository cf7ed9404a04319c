/*
 * Requests a page of image moments from a friend in one game. Paging starts from a given moment id
 * and time and asks for num items. onNetEnd returns 0 without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameImageMomentListScene extends BaseNetScene{

    /**
     * Protected, so a subclass can add or change fields before the request is built.
     */
    protected Map requestParams;

    public GameImageMomentListScene(int gameId, long friendUserId, long fromId, long fromTime, int num, String friendRoleId) {
        requestParams = new HashMap();
        requestParams.put("gameId",gameId);
        requestParams.put("friendUserId",friendUserId);
        requestParams.put("fromId",fromId);
        requestParams.put("fromTime",fromTime);
        requestParams.put("num",num);
        // friendRoleId is sent as a string, while friendUserId is sent as a long.
        requestParams.put("friendRoleId",friendRoleId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/gameimagemomentlist";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
