/*
 * Network request to "/user/gameactivestatus" that sends a game id and a channel value derived
 * from the server id and user token. onNetEnd ignores the response and always returns 0.
 */
package com.tencent.gamehelper.webview;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.utils.PackageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameActiveStatusScene extends BaseNetScene {
    private final long gameId;
    private String serverId;
    private String userToken;

    public GameActiveStatusScene(long gameId, String serverId, String userToken) {
        this.gameId     = gameId;
        this.serverId   = serverId;
        this.userToken  = userToken;
    }

    @Override
    protected Map getRequestParams() {
        // gameChannel comes from PackageUtil using the app context, serverId and userToken; gameId
        // is boxed as a Long.
        Map map = new HashMap();
        map.put("gameId", Long.valueOf(gameId));
        map.put("gameChannel", PackageUtil.getAppChannel(AppContextHolder.getContext(), serverId, userToken));
        return map;
    }

    @Override
    public String getSceneCmd() {
        return "/user/gameactivestatus";
    }

    @Override
    public int onNetEnd(int errorCode, int errorType, String errorMessage, JSONObject jsonObject) {
        return 0;
    }


}
