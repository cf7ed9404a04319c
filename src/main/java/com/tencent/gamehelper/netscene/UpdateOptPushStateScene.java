/*
 * Reports whether message push is on for one game of the current user, sending the user id and
 * token read from AccountManager at construction. onNetEnd returns 0 without reading the response.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上报用户游戏的消息开关状态
 */
public class UpdateOptPushStateScene extends BaseNetScene {
    private Map params;

    public UpdateOptPushStateScene(String gameId, boolean isOn) {
        params = new HashMap();
        params.put("userId", AccountManager.getUserId());
        params.put("token", AccountManager.getToken());
        params.put("gameId", gameId);
        // The flag is sent as the text on or off, not as a boolean.
        if (isOn) {
            params.put("optPush", "on");
        } else {
            params.put("optPush", "off");
        }
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/updateoptpushstate";
    }

    @Override
    protected int onNetEnd(int flag, int code, final String msg, JSONObject jsonObject) {
        return 0;
    }
}
