/*
 * Saves a user's channel selection for a game by sending the channel ids as one comma-separated
 * string, together with the game id and the logged-in user id; the reply is ignored.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.gamehelper.account.AccountManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SetChannelsScene extends BaseNetScene {

    private HashMap params = new HashMap();

    public SetChannelsScene(int gameId,List<Long> channelIds) {
        params.put("gameId",gameId);
        params.put("userId",AccountManager.getUserId());
        // Joins ids so that a comma follows every id but the last, e.g. [3, 7, 12] gives "3,7,12";
        // a null or empty list sends an empty string.
        String result = "";
        if (channelIds != null && channelIds.size() > 0) {
            for (int i = 0; i < channelIds.size(); i++) {
                result += String.valueOf(channelIds.get(i));
                if (i < channelIds.size() - 1) {
                    result += ",";
                }
            }
        }
        params.put("channelIds",result);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/setchannels";
    }

    @Override
    protected int onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataJson) {
        return 0;
    }
}
