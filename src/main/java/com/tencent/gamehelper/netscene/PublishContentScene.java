/*
 * Publishes content to /game/publish with a fixed set of keys. Several of them, such as parenType,
 * subType, tagIds, videoId and videoTime, are always sent as empty strings. onNetEnd ignores the
 * reply.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PublishContentScene extends BaseNetScene {
    private Map params = new HashMap();

    public PublishContentScene(int gameId, String title, String covers, String video, String text, int contentType) {
        this.params.put("gameId", gameId);
        this.params.put("title", title);
        this.params.put("covers", covers);
        // The video argument goes out under videoUrl, and the video key itself is always empty.
        this.params.put("video", "");
        // For contentType 2 the text is sent as desc with an empty text. Any other type does the
        // opposite: contentType 1 with "hi" gives text "hi" and desc "".
        if (contentType == 2) {
            this.params.put("text", "");
            this.params.put("desc", text);
        } else {
            this.params.put("text", text);
            this.params.put("desc", "");
        }
        this.params.put("parenType", "");
        this.params.put("subType", "");
        this.params.put("tagIds", "");
        this.params.put("contentType", contentType);
        this.params.put("videoId", "");
        this.params.put("videoTime", "");
        this.params.put("videoUrl", video);
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/publish";
    }

    @Override
    protected int onNetEnd(int resultCode, int reasonCode, String message, JSONObject responseJson) {
        return 0;
    }

}
