/*
 * Network request that deletes a comment on an info item. The constructors fill a parameter map,
 * and the base scene sends it to the delete command. On success it broadcasts a comment-count
 * change of minus one for that info id.
 */
package com.tencent.gamehelper.ui.information.comment.menu;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.netscene.BaseNetScene;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DelInfoCommentScene extends BaseNetScene {

    private Map params = new HashMap<>();

    /**
     * Takes the same fields as the full constructor, with operate fixed to "admin".
     */
    public DelInfoCommentScene(int gameId, long infoId, long userId, long commentUserId, long commentId) {
        params.put("gameId", gameId);
        params.put("iInfoId", infoId);
        params.put("userId", userId);
        params.put("cuserId", commentUserId);
        params.put("commentId", commentId);
        params.put("operate", "admin");
    }

    public DelInfoCommentScene(int gameId, long infoId, long userId, long commentUserId, long commentId, String operate) {
        params.put("gameId", gameId);
        params.put("iInfoId", infoId);
        params.put("userId", userId);
        params.put("cuserId", commentUserId);
        params.put("commentId", commentId);
        params.put("operate", operate);
    }

    @Override
    protected Map getRequestParams() {
        return params;
    }

    @Override
    public String getSceneCmd() {
        return "/user/delinfocomment";
    }

    @Override
    protected int onNetEnd(int errorCode, int errCode, String resultMsg, JSONObject response) {
        // The anonymous map copies iInfoId from params so that COMMENT_COUNT_CHANGE listeners can
        // tell which item's count to lower. The event is posted only when both error codes are zero.
        HashMap map = new HashMap() {
            {
                put("iInfoId", params.get("iInfoId"));
                put("changeCount", -1);
            }
        };
        if (errorCode == 0 && errCode == 0) {
            EventCenter.getInstance().postEventWithData(EventId.COMMENT_COUNT_CHANGE, map);
        }
        return 0;
    }
}
