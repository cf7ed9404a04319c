package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends the user id and token to the video-upload signing command; onNetEnd ignores the reply and
 * always returns 0, so the signature reaches callers only through a callback.
 */
public class VideoUploadSignScene extends BaseNetScene {
    private HashMap params = new HashMap();

    public VideoUploadSignScene(long userId, String token) {
        params.put("userId", userId);
        params.put("token", token);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/videouploadsign";
    }

    @Override
    protected int onNetEnd(int resultCode, int subCode, String errMsg, JSONObject data) {
        return 0;
    }
}
