/*
 * Fetches the latest moment of a friend user as the fixed command "/moment/getlastmoment", with
 * gameId, scene and friendUserId always sent. apiVersion is added only when positive, so the
 * three-argument constructor, which passes 0, never sends it. onNetEnd does nothing, so results
 * reach callers only through the listener.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetLastMomentNetScene extends BaseNetScene {
    private HashMap params;

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getlastmoment";
    }

    public GetLastMomentNetScene(int gameId, long friendUserId, int scene) {
        this(gameId, friendUserId, scene, 0);
    }

    public GetLastMomentNetScene(int gameId, long friendUserId, int scene, int apiVersion) {
        this.params = new HashMap();
        this.params.put("gameId", Integer.valueOf(gameId));
        this.params.put("scene", Integer.valueOf(scene));
        this.params.put("friendUserId", Long.valueOf(friendUserId));
        if (apiVersion > 0) {
            this.params.put("apiVersion", Integer.valueOf(apiVersion));
        }
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }
}
