/*
 * Requests video play URLs with a cursor made of the last video message id and a next time. The
 * reply is ignored in onNetEnd.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取视频播放地址
 * 
 */
public class VideoPlayUrlScene extends BaseNetScene {
    private Map params = new HashMap();

    public VideoPlayUrlScene(long gameId) {
        // The one-argument form starts with both cursor values at 0.
        this(gameId, 0, 0);
    }

    public VideoPlayUrlScene(long gameId, long lastVideoMsgId, long nextTime) {
        params.put("groupId", gameId);
        params.put("lastVideo", lastVideoMsgId);
        params.put("nextTime", nextTime);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getvideoplayurl";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject response) {
        return 0;
    }
}
