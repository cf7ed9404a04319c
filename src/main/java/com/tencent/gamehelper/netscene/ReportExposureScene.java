/*
 * Reports content exposure to /report/reportexposure: mode, topic id, moment ids, channel id and
 * info ids are put into the request as given. onNetEnd ignores the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportExposureScene extends BaseNetScene {

    private Map params = new HashMap();

    public ReportExposureScene(String mode, long topicId, String momentIds, long channelId, String infoIds) {
        params.put("mode",mode);
        params.put("topicId",topicId);
        // The moment and info id lists each travel as a single string, and the caller decides how
        // they are formatted.
        params.put("momentIds", momentIds);
        params.put("channelId", channelId);
        params.put("infoIds",infoIds);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/report/reportexposure";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {
        return 0;
    }

}
