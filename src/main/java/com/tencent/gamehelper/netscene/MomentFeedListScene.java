/*
 * Requests a page of the moment feed for a game and role. The constructor fills every request
 * field, including an apiVersion chosen from the cached momentUIType setting. onNetEnd returns 0
 * without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MomentFeedListScene extends BaseNetScene {
    private Map requestParams;
    public MomentFeedListScene(int scene, int gameId, long roleId, long fromTime, long fromId, JSONArray momentIds, int page) {
        requestParams = new HashMap();
        // When gameId is 1002 the scene sent is always 1 and the scene argument is ignored; scene
        // 4 with gameId 1002 sends 1.
        requestParams.put("scene", gameId == 1002 ? 1 : scene);
        requestParams.put("gameId", gameId);
        requestParams.put("roleId", roleId);
        requestParams.put("fromTime", fromTime);
        requestParams.put("fromId", fromId);
        // The momentIds array is placed into the map as given.
        requestParams.put("moments", momentIds);
        // The page argument goes out under the key num.
        requestParams.put("num", page);
        //momentUIType 为1 时 apiVersion 传 1，否则传 0
        requestParams.put("apiVersion", GameSettingCacheManager.getInt("momentUIType") == 1 ? 1 : 0);
        requestParams.put("cornerVersion", "v2");
    }
    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/feedlist";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
