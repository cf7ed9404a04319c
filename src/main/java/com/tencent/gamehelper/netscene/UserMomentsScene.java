/*
 * Requests a page of a user's moments. The constructor copies scene, game, friend, role, paging
 * cursors, known moments, count and essence filter into the map, then adds version fields. The
 * reply is ignored.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMomentsScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    protected Map getRequestParams() {
        return this.requestParams;
    }

    public String getSceneCmd() {
        return "/moment/usermoments";
    }

    protected int onNetEnd(int type, int errCode, String errMsg, JSONObject jsonObject) {
        return 0;
    }

    public UserMomentsScene(int scene, int gameId, long friendUserId, long roleId, long fromTime, long fromId, JSONArray moments, int num, int essence) {
        int apiVersion = 1;
        Map map = this.requestParams;
        String sceneKey = "scene";
        // In new-common mode the scene argument is overridden to 1.
        if (GameManager.isNewCommon()) {
            scene = 1;
        }
        map.put(sceneKey, Integer.valueOf(scene));
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("friendUserId", Long.valueOf(friendUserId));
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.requestParams.put("fromTime", Long.valueOf(fromTime));
        this.requestParams.put("fromId", Long.valueOf(fromId));
        // The JSONArray reference itself goes into the map.
        this.requestParams.put("moments", moments);
        this.requestParams.put("num", Integer.valueOf(num));
        this.requestParams.put("essence", Integer.valueOf(essence));
        Map versionParams = this.requestParams;
        String versionKey = "apiVersion";
        // apiVersion is 1 only when the cached momentUIType setting equals 1; any other value,
        // such as 2, sends 0.
        int uiType = GameSettingCacheManager.getInt("momentUIType");
        if (uiType != 1) {
            apiVersion = 0;
        }
        versionParams.put(versionKey, Integer.valueOf(apiVersion));
        // cornerVersion is always sent as v2.
        this.requestParams.put("cornerVersion", "v2");
    }
}
