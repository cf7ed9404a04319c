/*
 * Requests the moments under one square tag from /moment/squaretagmoments. Both constructors send
 * the same fields, including cornerVersion "v2". They differ only in page: the first sends the
 * integer 0, and the second sends the paging string it is given. The reply is not read here.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SquareTagMomentsScene extends BaseNetScene {
    private Map params = new HashMap();

    public SquareTagMomentsScene(int gameId, long tagId, long fromId, long fromTime, String fromIds) {
        params.put("gameId", gameId);
        params.put("tagId", tagId);
        params.put("fromId", fromId);
        params.put("fromIds", fromIds);
        params.put("fromTime", fromTime);
        // apiVersion is 1 only when the cached momentUIType equals 1, otherwise 0.
        params.put("apiVersion", GameSettingCacheManager.getInt("momentUIType") != 1 ? 0 : 1);
        params.put("page", 0);
        params.put("cornerVersion", "v2");
    }

    public SquareTagMomentsScene(int gameId, long tagId, long fromId, long fromTime, String fromIds, String paging) {
        params.put("gameId", gameId);
        params.put("tagId", tagId);
        params.put("fromId", fromId);
        params.put("fromIds", fromIds);
        params.put("fromTime", fromTime);
        params.put("apiVersion", GameSettingCacheManager.getInt("momentUIType") != 1 ? 0 : 1);
        // Here page holds a String, whereas the other constructor puts an Integer 0 under the same
        // key.
        params.put("page", paging);
        params.put("cornerVersion", "v2");
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/squaretagmoments";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {
        return 0;
    }
}
