/*
 * Requests one page of moments under a topic. fromId, fromIds and fromTime act as paging cursors,
 * and mSortType sets the order. The map also carries the fixed version and cornerVersion strings
 * "v2". onNetEnd ignores the reply and returns 0.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopicMomentListScene extends BaseNetScene{
    private Map requestParams = new HashMap();

    public TopicMomentListScene(int gameId,long userId,long topicId,long fromId,long fromTime,String fromIds,int mSortType){
        requestParams.put("gameId", gameId);
        requestParams.put("userId", userId);
        requestParams.put("topicId", topicId);
        requestParams.put("fromId", fromId);
        requestParams.put("fromIds", fromIds);
        requestParams.put("fromTime", fromTime);
        int uiType = GameSettingCacheManager.getInt("momentUIType");
        // apiVersion is 1 only when the cached momentUIType setting is exactly 1. Every other
        // value, including an unset one, sends 0.
        requestParams.put("apiVersion",uiType == 1 ? 1 : 0);
        requestParams.put("sortType",mSortType);
        requestParams.put("version","v2");
        requestParams.put("cornerVersion","v2");
    }
    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/topicmomentlist";
    }

    @Override
    protected int onNetEnd(int result, int session, String extData, JSONObject jsonBody) {
        return 0;
    }
}
