/*
 * Requests recommended moments for a game, using several paging cursors plus an ad index, and
 * ignores the reply in onNetEnd.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取游戏推荐动态
 * 
 */
public class RecommendMomentsScene2 extends BaseNetScene
{
    public RecommendMomentsScene2(int unUsermomentfrom, long from, long fromid, long lasttime, String fromids, String page, String lastflag, int adIndex) {
        params.put("gameId", unUsermomentfrom);
        params.put("flag", from);
        params.put("fromId", fromid);
        params.put("fromIds", fromids);
        params.put("fromTime",  lasttime);
        // page and lastflag are left out entirely when null or empty, rather than sent blank.
        if (!TextUtils.isEmpty(page))
            params.put("page", page);
        if (!TextUtils.isEmpty(lastflag))
            params.put("lastflag", lastflag);

        // apiVersion is 1 only when the momentUIType setting is 1; any other value, such as 2,
        // sends 0.
        params.put("apiVersion", GameSettingCacheManager.getInt("momentUIType") == 1 ? 1 : 0);
        params.put("adIndex", adIndex);
    }

    /**
     * Declared after the constructor but initialized before its body runs.
     */
    private Map params = new HashMap();

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/cirrecomoments";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response) {
        return 0;
    }

}
