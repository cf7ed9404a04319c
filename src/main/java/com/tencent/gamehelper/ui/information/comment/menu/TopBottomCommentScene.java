/*
 * Network request to the top/bottom comment command. The constructors pack user, game, comment,
 * info id and the operate code into a map that the base scene sends, and the result is not read.
 */
package com.tencent.gamehelper.ui.information.comment.menu;

import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TopBottomCommentScene extends BaseNetScene {

    private Map params = new HashMap();

    public TopBottomCommentScene(long userId, int gameId, long comment, long infoId, int operate) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("commentId", comment);
        params.put("iInfoId", infoId);
        params.put("operate", operate);
    }

    /**
     * Also adds the parent comment id, and adds operator "creator" when isCreator is true.
     * isCreator is unboxed by the if, so a null value throws.
     */
    public TopBottomCommentScene(long userId, int gameId, long comment, long pComment, long infoId, int operate, Boolean isCreator) {
        params.put("gameId", gameId);
        params.put("userId", userId);
        params.put("commentId", comment);
        params.put("pCommentId", pComment);
        params.put("iInfoId", infoId);
        params.put("operate", operate);
        if (isCreator){
            params.put("operator", "creator");
        }
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/game/topbottominfocomment";
    }

    @Override
    protected int onNetEnd(int errorCode, int errCode, String resultMsg, JSONObject response) {
        return 0;
    }
}
