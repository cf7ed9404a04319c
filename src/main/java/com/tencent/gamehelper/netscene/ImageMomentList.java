/*
 * Requests /moment/imagemomentlist with a game, friend user id, fromId and fromTime values, a num
 * count and a scene value, all from the caller. apiVersion 2 is always added, and the reply is not
 * read here.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ImageMomentList extends BaseNetScene {
    /**
     * Protected rather than private, so subclasses can reach the parameter map.
     */
    protected Map requestParams = new HashMap();

    public ImageMomentList(int gameId, long friendUserId, long fromId, long fromTime, int num, int scene) {
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("friendUserId", Long.valueOf(friendUserId));
        this.requestParams.put("fromId", Long.valueOf(fromId));
        this.requestParams.put("fromTime", Long.valueOf(fromTime));
        this.requestParams.put("num", Integer.valueOf(num));
        this.requestParams.put("scene", Integer.valueOf(scene));
        this.requestParams.put("apiVersion", 2);
    }

    @Override
    protected Map getRequestParams() {
        return this.requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/imagemomentlist";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
