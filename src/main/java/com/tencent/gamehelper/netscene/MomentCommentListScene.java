/*
 * Builds the "/moment/commentlist" request that pages through a moment's comments; onNetEnd
 * handles nothing locally and always returns 0.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拉取更多评论列表
 */
public class MomentCommentListScene extends BaseNetScene {

    private Map requestParams = new HashMap();

    /**
     * Parameter names differ from the sent keys: targetUserId goes out as userId, targetId as
     * momentId, fromUserId as fromId and formCommentId as fromTime.
     */
    public MomentCommentListScene(int gameId, long targetUserId, long targetId, long fromUserId, long formCommentId, int num) {
        requestParams.put("gameId", gameId);
        requestParams.put("userId", targetUserId);
        requestParams.put("momentId", targetId);
        requestParams.put("fromId", fromUserId);
        requestParams.put("fromTime", formCommentId);
        requestParams.put("num", num);
    }

    @Override
    protected Map getRequestParams() {
        return requestParams;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/commentlist";
    }

    @Override
    protected int onNetEnd(int errCode, int errSubCode, String errMsg, JSONObject data) {
        return 0;
    }
}
