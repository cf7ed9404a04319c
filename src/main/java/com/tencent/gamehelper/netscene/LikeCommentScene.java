package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LikeCommentScene extends BaseNetScene {
    /**
     * Protected so subclasses can add keys to the same map before the request is built.
     */
    protected Map params = new HashMap();

    public LikeCommentScene(int gameId, long useId, long roleId, long CommentId, int type) {
        this.params.put("gameId", gameId);
        this.params.put("userId", useId);
        // A roleId of -1 is sent as 0; every other value passes through unchanged. The 0L literal
        // keeps the value a Long in both branches.
        this.params.put("roleId", roleId == -1 ? 0L : roleId);
        this.params.put("commentId", CommentId);
        this.params.put("type", type);
    }

    @Override
    protected Map getRequestParams() {
        return this.params;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/likecomment";
    }

    @Override
    protected int onNetEnd(int errCode, int subCode, String errMsg, JSONObject data) {
        return 0;
    }

}
