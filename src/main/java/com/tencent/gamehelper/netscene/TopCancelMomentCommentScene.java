/*
 * Builds a request to top or cancel a comment on a moment. Both constructors send the same ids,
 * time and operate value, and the second can also mark the operator as creator. The reply is
 * ignored.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopCancelMomentCommentScene extends BaseNetScene {
    private Map requestParams = new HashMap();

    protected Map getRequestParams() {
        return this.requestParams;
    }

    public String getSceneCmd() {
        return "/moment/topcancelmomentcomment";
    }

    protected int onNetEnd(int type, int errCode, String msg, JSONObject jsonObject) {
        return 0;
    }

    public TopCancelMomentCommentScene(long cUserId, int gameId, long momentId, long commentId, long roleId, long time, int operate, long oReplyCommentId) {
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("cUserId", Long.valueOf(cUserId));
        this.requestParams.put("momentId", Long.valueOf(momentId));
        this.requestParams.put("commentId", Long.valueOf(commentId));
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.requestParams.put("time", Long.valueOf(time));
        // A zero oReplyCommentId is left out of the request entirely rather than sent as 0.
        if (0 != oReplyCommentId) {
            this.requestParams.put("oReplyCommentId", Long.valueOf(oReplyCommentId));
        }
        // operate is passed through as given; its values are not checked here.
        this.requestParams.put("operate", Integer.valueOf(operate));
    }

    /**
     * Same request as the first constructor, plus an optional creator marker.
     */
    public TopCancelMomentCommentScene(long cUserId, int gameId, long momentId, long commentId, long roleId, long time, int operate, long oReplyCommentId, Boolean creator) {
        this.requestParams.put("gameId", Integer.valueOf(gameId));
        this.requestParams.put("cUserId", Long.valueOf(cUserId));
        this.requestParams.put("momentId", Long.valueOf(momentId));
        this.requestParams.put("commentId", Long.valueOf(commentId));
        this.requestParams.put("roleId", Long.valueOf(roleId));
        this.requestParams.put("time", Long.valueOf(time));
        if (0 != oReplyCommentId) {
            this.requestParams.put("oReplyCommentId", Long.valueOf(oReplyCommentId));
        }
        this.requestParams.put("operate", Integer.valueOf(operate));
        // creator is unboxed, so it must be non-null; false simply omits the operator key.
        if (creator.booleanValue()) {
            this.requestParams.put("operator", "creator");
        }
    }
}
