/*
 * Builds a network request for a game's active status. getRequestParams sends the gameId together
 * with a channel string that PackageUtil resolves from the stored key and value. getSceneCmd
 * supplies the command path, and onNetEnd ignores the response and returns 0.
 */
package com.tencent.gamehelper.view.downloadbutton;

import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.utils.PackageUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameActiveStatusRequest extends BaseNetScene {
    private String channelKey;
    private String channelValue;
    private final long gameId;

    public GameActiveStatusRequest(long gameId, String channelKey, String channelValue) {
        this.gameId = gameId;
        this.channelKey = channelKey;
        this.channelValue = channelValue;
    }

    @Override
    protected Map getRequestParams() {
        Map params = new HashMap();
        params.put("gameId", gameId);
        // The channel is resolved when the parameters are built, not in the constructor.
        String gameChannel = PackageUtil.getAppChannel(AppContextHolder.getContext(), channelKey, channelValue);
        params.put("gameChannel", gameChannel);
        return params;
    }

    @Override
    public int onNetEnd(int errType, int errCode, String msg, JSONObject jsonObject) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/user/gameactivestatus";
    }
}
