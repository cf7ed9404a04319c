/*
 * Sends the given parameter map as a cacheable network request to the /game/inforeportapp command
 * and ignores the reply.
 */
package com.tencent.gamehelper.statistics.app;

import com.tencent.gamehelper.netscene.CacheableScene;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用于运营统计上报
 **/
public class PenguinReportScene extends CacheableScene {

    private Map<String, Object> mPamas;

    public PenguinReportScene(Map<String, Object> pamas) {
        mPamas = pamas;
    }

    @Override
    protected Map<String, Object> getRequestParams() {
        return mPamas;
    }

    @Override
    public String getSceneCmd() {
        return "/game/inforeportapp";
    }

    /**
     * Every reply, whether success or error, yields 0, and the response body and error codes are
     * dropped.
     */
    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject jsonObj) {
        return 0;
    }
}
