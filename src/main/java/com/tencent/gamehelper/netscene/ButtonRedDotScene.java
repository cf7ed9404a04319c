/*
 * Builds the /user/getbuttonreddot request from a user id and game id; onNetEnd ignores the
 * response and returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 此接口主要用于我的界面中展示的各种按钮是否有红点
 */
public final class ButtonRedDotScene extends BaseNetScene {

    /**
     * Final and filled only in the constructor, so every send carries the same two fields.
     */
    private final Map params = new HashMap();

    public ButtonRedDotScene(final long userId, final int gameId) {
        params.put("userId", userId);
        params.put("gameId", gameId);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getbuttonreddot";
    }

    @Override
    protected int onNetEnd(int reqError, int serError, String errMsg, JSONObject rsp) {
        return 0;
    }
}
