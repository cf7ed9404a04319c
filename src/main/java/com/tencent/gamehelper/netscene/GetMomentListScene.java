/*
 * Requests one page of moments for a game, built from a cursor (fromId, fromIds, fromTime), a sort
 * type and optional labels. onNetEnd ignores the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetMomentListScene extends BaseNetScene {
    private Map params = new HashMap();

    public GetMomentListScene(int gameId, long cleId, long fromId, long fromTime, int sortType, String fromIds, String labels) {
        params.put("gameId", gameId);
        params.put("cleId", cleId);
        params.put("fromId", Long.valueOf(fromId));
        // fromIds is always put, even when it is null.
        params.put("fromIds", fromIds);
        params.put("fromTime", Long.valueOf(fromTime));
        params.put("sortType", Integer.valueOf(sortType));
        // apiVersion is 1 only when the momentUIType setting equals 1; any other value gives 0.
        params.put("apiVersion", GameSettingCacheManager.getInt("momentUIType") == 1 ? 1 : 0);
        params.put("cornerVersion", "v2");
        // TextUtils.isEmpty covers both null and "", so labels is sent only when it has text.
        if (!TextUtils.isEmpty(labels)) {
            params.put("labels", labels);
        }
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/momentlist";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject jsonObject) {
        return 0;
    }
}
