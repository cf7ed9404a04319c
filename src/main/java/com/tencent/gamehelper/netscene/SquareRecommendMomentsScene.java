/*
 * Builds the request for the square's recommended moments page from the paging cursor values. The
 * response is left to callers, as onNetEnd ignores it.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SquareRecommendMomentsScene extends BaseNetScene
{
    private Map params = new HashMap();

    public SquareRecommendMomentsScene(int gameId, long flag, long fromId, long time, String fromIds, String page, String lastFlag, int adIndex)
    {
        params.put("gameId", gameId);
        params.put("flag", flag);
        params.put("fromId", fromId);
        params.put("fromIds", fromIds);
        params.put("fromTime", time);
        // page and lastflag are sent only when they are non-empty, so a first-page request can
        // leave them out, while fromIds is always put, even when null.
        if (!TextUtils.isEmpty(page)) {
            params.put("page", page);
        }
        if (!TextUtils.isEmpty(lastFlag)) {
            params.put("lastflag", lastFlag);
        }
        // Any setting other than 1, including an unset one, sends apiVersion 0.
        int apiVersion = GameSettingCacheManager.getInt("momentUIType");
        params.put("apiVersion", apiVersion == 1 ? 1 : 0);
        params.put("adIndex", adIndex);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/squarerecomoments";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject jsonContent) {
        return 0;
    }
}
