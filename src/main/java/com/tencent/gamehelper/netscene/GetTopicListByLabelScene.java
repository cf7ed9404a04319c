/*
 * Requests the topic list for a label, one page at a time with a fixed page size. onNetEnd ignores
 * the reply and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetTopicListByLabelScene extends BaseNetScene {
    private Map params = new HashMap();
    /**
     * Static, so every instance asks for 20 items per request.
     */
    private static int pageSize = 20;

    public GetTopicListByLabelScene(int gameId, long userId, long labelId, long channelId, long extra) {
        this.params.put("gameId", Integer.valueOf(gameId));
        this.params.put("userId", Long.valueOf(userId));
        this.params.put("labelId", Long.valueOf(labelId));
        // The "page" value is filled from channelId. The extra argument is never sent.
        this.params.put("page", Long.valueOf(channelId));
        this.params.put("pageSize", Integer.valueOf(pageSize));
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/getalltopiclistbylabel";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        return 0;
    }
}
