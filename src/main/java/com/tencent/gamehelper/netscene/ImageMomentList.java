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

    public ImageMomentList(int i, long j, long j2, long j3, int i2, int i3) {
        this.requestParams.put("gameId", Integer.valueOf(i));
        this.requestParams.put("friendUserId", Long.valueOf(j));
        this.requestParams.put("fromId", Long.valueOf(j2));
        this.requestParams.put("fromTime", Long.valueOf(j3));
        this.requestParams.put("num", Integer.valueOf(i2));
        this.requestParams.put("scene", Integer.valueOf(i3));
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
    protected int onNetEnd(int i, int i2, String str, JSONObject jSONObject) {
        return 0;
    }
}
