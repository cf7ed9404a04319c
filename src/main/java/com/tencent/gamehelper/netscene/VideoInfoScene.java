/*
 * Requests video info for a given type and URL; both values are fixed at construction and onNetEnd
 * does nothing with the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频信息
 */
public class VideoInfoScene extends BaseNetScene {

    private Map params = new HashMap();
    public VideoInfoScene(int type, String url) {
        params.put("type", type);
        params.put("url", url);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getvideoinfo";
    }

    @Override
    protected int onNetEnd(int errCode, int errCode1, String errMsg, JSONObject data) {
        return 0;
    }
}
