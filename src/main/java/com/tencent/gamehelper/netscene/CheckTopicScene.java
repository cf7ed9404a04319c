/*
 * Sends a topic string and game id to the topic-check endpoint; onNetEnd returns 0 without reading
 * the reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckTopicScene extends BaseNetScene {
    private Map requestParams;

    public CheckTopicScene(String topic, int gameId) {
        requestParams = new HashMap();
        // The topic text is sent as given.
        requestParams.put("topic", topic);
        requestParams.put("gameId", gameId);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/checktopic";
    }

    @Override
    protected int onNetEnd(int resultCode, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
