/*
 * Cancels a like or dislike on a moment comment. All fields go into one map in the constructor,
 * and the response is ignored.
 */
package com.tencent.gamehelper.netscene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能：取消点赞or点踩
 */

public class CancelMomentCommentScene extends BaseNetScene {
    private Map params = new HashMap();
    public CancelMomentCommentScene(long userId, int gameId, long momentId, long commentId, long roleId, long transId, int operate, long oReplyCommentId, Boolean isCreator) {
        params.put("gameId",gameId) ;
        params.put("cUserId",userId) ;
        params.put("momentId",momentId) ;
        params.put("commentId",commentId) ;
        params.put("roleId", roleId);
        // transId is sent under the key "time".
        params.put("time", transId);
        // oReplyCommentId is sent only when it is nonzero. The operator key is set to creator only
        // when isCreator is true, and a null isCreator throws when it is unboxed.
        if(oReplyCommentId != 0){
            params.put("oReplyCommentId",oReplyCommentId) ;
        }
        if(isCreator){
            params.put("operator", "creator");
        }
        params.put("operate",operate) ;
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    protected int onNetEnd(int retCode, int businessRetCode, String msg, JSONObject response) {
        return 0;
    }

    @Override
    public String getSceneCmd() {
        return "/moment/bottomcancelmomentcomment";
    }
}
