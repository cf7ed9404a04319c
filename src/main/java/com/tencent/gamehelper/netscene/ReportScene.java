/*
 * Sends a report about a user to /report/report, carrying the reported user id, the report type, a
 * reason code, an origin key and the game id. All five values are fixed at construction, and the
 * reply is not processed.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportScene extends BaseNetScene{
    private Map requestParams = new HashMap();
    public ReportScene(String reportUserId,int type,int reason,String originKey,int gameId){
        requestParams.put("reportUserId",reportUserId);
        requestParams.put("type",type);
        requestParams.put("reason",reason);
        requestParams.put("originKey",originKey);
        requestParams.put("gameId",gameId);
    }
    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/report/report";
    }

    @Override
    protected int onNetEnd(int resultType, int errCode, String errMsg, JSONObject responseJson) {
        return 0;
    }
}
