/*
 * Requests the recommended-user list with no request fields of its own: getRequestParams returns
 * null and getCacheTag only defers to the base class. onNetEnd returns 0 without reading the
 * response.
 */
package com.tencent.gamehelper.netscene;

import java.util.Map;

import org.json.JSONObject;

/**
 *  拉取推荐用户列表
 */
public class GetRecoUsersScene extends BaseNetScene {

    @Override
    public boolean getCacheTag() {
        return super.getCacheTag();
    }

    @Override
    protected Map getRequestParams() {
        return null;
    }

    @Override
    public String getSceneCmd() {
        return "/user/getrecousers";
    }

    @Override
    protected int onNetEnd(int flag, int code, String msg, JSONObject jsonData) {
        return 0;
    }
}
