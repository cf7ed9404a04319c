/*
 * Fetches a club's main page for a friend user, starting from the given fromTime. The constructor
 * fixes all fields, and onNetEnd returns 0 without reading the response.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拉取俱乐部后台主页
 */
public class ClubMainPageScene extends BaseNetScene {
    private Map params;

    public ClubMainPageScene(long userId, long clubId, String fromTime) {
        params = new HashMap();
        params.put("friendUserId", userId);
        params.put("clubId", clubId);
        params.put("fromTime", fromTime);
        // apiVersion is 1 only when the cached momentUIType setting is 1 and 0 for any other
        // value; the setting is read once at construction.
        params.put("apiVersion", GameSettingCacheManager.getInt("momentUIType") == 1 ? 1 : 0);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/clubmainpage";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String msg, JSONObject jsonData) {
        return 0;
    }
}
