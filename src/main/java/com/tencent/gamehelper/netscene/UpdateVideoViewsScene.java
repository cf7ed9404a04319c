/*
 * Sends a momentIds string to the updatevideoviews command, with no local handling of the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UpdateVideoViewsScene extends BaseNetScene {
    private Map params = new HashMap();

    public UpdateVideoViewsScene(String momentIds) {
        // momentIds is sent exactly as received, with no splitting or validation.
        params.put("momentIds",momentIds);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/updatevideoviews";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataJson) {
        return 0;
    }
}
