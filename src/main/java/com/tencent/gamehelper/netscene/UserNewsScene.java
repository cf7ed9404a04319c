/*
 * Requests one page of a friend's news in a game, optionally filtered by tag. onNetEnd returns 0
 * without reading the reply.
 */
package com.tencent.gamehelper.netscene;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserNewsScene extends BaseNetScene {
    private HashMap params = new HashMap();

    public UserNewsScene(int gameId, long friendUserId, int page, String tagId) {
        this.params.put("gameId", Integer.valueOf(gameId));
        this.params.put("friendUserId", Long.valueOf(friendUserId));
        this.params.put("page", Integer.valueOf(page));
        // A null or empty tagId leaves the tagId field out of the request entirely.
        if (!TextUtils.isEmpty(tagId)) {
            this.params.put("tagId", tagId);
        }
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/getusernews";
    }

    @Override
    protected int onNetEnd(int result, int returnCode, String msg, JSONObject json) {
        return 0;
    }
}
