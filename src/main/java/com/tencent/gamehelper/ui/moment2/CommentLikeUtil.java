/*
 * Toggles a like on a comment. likeComment flips the comment's current state, and sendCommentLike
 * sends the request with priority. On success it posts a comment-like event with the comment id
 * and new state and passes the response to RatingManager for the comment's feed. On failure it
 * shows the server message instead.
 */
package com.tencent.gamehelper.ui.moment2;

import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.LikeCommentScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.rating.RatingManager;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.view.TGTToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 评论点赞工具
 */
public class CommentLikeUtil {
    public static void sendCommentLike(int isLike, final int gameId, final long userId, final long roleId, final long commentId, final long feedId) {
        BaseNetScene scene = new LikeCommentScene(gameId, userId, roleId, commentId, isLike);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
                // Any non-zero error type or code counts as failure. Adding "" turns a null
                // message into the text "null".
                if (0 != errType || 0 != errCode) {
                    TGTToast.showToast("" + errMsg);
                    return;
                }
                Map<String, Object> dataMap = new HashMap<>();
                dataMap.put("commentId", commentId);
                dataMap.put("type", isLike);
                EventCenter.getInstance().postEventWithData(EventId.ON_STG_COMMENT_LIKE_MOD, dataMap);
                RatingManager.scheduleAtmosphereResult(data, feedId, 2);
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    public static void likeComment(CommentItem comment, ContextWrapper contextWrapper) {
        if (comment == null || contextWrapper == null) {
            return;
        }

        // A current isLike of 0 sends 1; any other value sends 0.
        int isLike = comment.isLike == 0 ? 1 : 0;
        sendCommentLike(isLike, comment.gameId, contextWrapper.userId, contextWrapper.roleId, comment.commentId, comment.feedId);
    }
}
