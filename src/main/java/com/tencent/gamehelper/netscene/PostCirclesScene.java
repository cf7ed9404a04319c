/*
 * Sends a circle-posting request carrying gameId, the same gameId under "key", and userId. On
 * success, onNetEnd reads the "data" object from the reply; it returns 0 in every case.
 */
package com.tencent.gamehelper.netscene;

import com.tencent.common.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostCirclesScene extends BaseNetScene {
    private HashMap params = new HashMap();

    public PostCirclesScene(int gameId, long userId) {
        this.params.put("gameId", gameId);
        // Carries the same gameId value as the "gameId" entry.
        this.params.put("key", gameId);
        this.params.put("userId", userId);
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/circle/postcircles";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject jsonObject) {
        if (errCode == 0 && subCode == 0) {
            try {
                // getJSONObject throws JSONException when "data" is missing or not an object. The
                // exception is caught and printed, and 0 is still returned.
                JSONObject object = jsonObject.getJSONObject("data");
                StringUtil.getJsonLongOrZero(object, "momentId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }
}
