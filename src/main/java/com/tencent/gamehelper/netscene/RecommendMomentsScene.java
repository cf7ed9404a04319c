/*
 * Builds the request for one page of the recommended moments feed and sends it to
 * /moment/cirrecomoments through BaseNetScene, which reads the parameters via getRequestParams.
 * Every parameter is set in the constructor. The reply is not read here: onNetEnd always returns
 * 0.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * desc: 推荐文章流
 */
public class RecommendMomentsScene extends BaseNetScene{

    private Map params = new HashMap();

    public RecommendMomentsScene(int gameId, long flag, long fromId, long fromTime, String fromIds, String recommendSeedId, String nextParam, int adIndex) {
        params.put("gameId", gameId);
        params.put("flag", flag);
        params.put("fromId", fromId);
        params.put("fromIds", fromIds);
        params.put("fromTime", fromTime);
        // page and lastflag are sent only when non-empty. TextUtils.isEmpty treats null and ""
        // alike, so a first-page request leaves both keys out.
        if (!TextUtils.isEmpty(recommendSeedId)) {
            params.put("page",recommendSeedId);
        }
        if (!TextUtils.isEmpty(nextParam)) {
            params.put("lastflag",nextParam);
        }
        // apiVersion is 1 only when the cached momentUIType setting equals exactly 1; any other
        // value, such as 0 or 2, sends 0.
        params.put("apiVersion",GameSettingCacheManager.getInt("momentUIType") != 1 ? 0 : 1);
        params.put("adIndex",adIndex);
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/cirrecomoments";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {
        return 0;
    }
}
