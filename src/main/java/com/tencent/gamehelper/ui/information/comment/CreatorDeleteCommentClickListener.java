/*
 * Runs the creator's confirmed delete. It sends the same DelInfoCommentScene as the plain delete,
 * with "creator" added, and wraps the caller's callback so that local storage follows the server
 * result.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.view.View;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.storage.InfoCommentStorage;
import com.tencent.gamehelper.ui.information.comment.menu.DelInfoCommentScene;

import org.json.JSONObject;

class CreatorDeleteCommentClickListener implements View.OnClickListener {
    final int gameId;
    final Comment comment;
    final long operatorId;
    final SceneResultListener callback;

    CreatorDeleteCommentClickListener(int gameId, Comment comment, long operatorId, SceneResultListener callback) {
        this.gameId = gameId;
        this.comment = comment;
        this.operatorId = operatorId;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        DelInfoCommentScene scene = new DelInfoCommentScene(gameId, comment.f_iInfoId, operatorId, StringUtil.parseLongSafe(comment.f_userId),
                StringUtil.parseLongSafe(comment.f_commentId), "creator");
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int errType, String errMsg, JSONObject response, Object requestSrc) {
                // Only a result with errCode and errType both 0 removes the comment from
                // InfoCommentStorage. The removal happens before the caller is told, so the
                // callback runs after the local row is gone.
                if (errCode == 0 && errType == 0) {
                    InfoCommentStorage.getInstance().del(comment);
                }
                // The callback is called for every result, failures included, so it must not be
                // null.
                callback.onNetEnd(errCode, errType, errMsg, response, requestSrc);
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

}
