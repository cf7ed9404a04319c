/*
 * Runs the confirmed delete from the ban, silence and delete menu. It builds a DelInfoCommentScene
 * from the game, the comment's info id, the operator, and the author and comment ids parsed from
 * strings. It then queues the scene with priority. The caller's callback receives the result
 * unchanged, and local storage is not touched.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.view.View;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.ui.information.comment.menu.DelInfoCommentScene;

class DeleteCommentClickListener implements View.OnClickListener {
    final int gameId;
    final Comment comment;
    final long operatorId;
    final SceneResultListener callback;

    DeleteCommentClickListener(int gameId, Comment comment, long operatorId, SceneResultListener callback) {
        this.gameId = gameId;
        this.comment = comment;
        this.operatorId = operatorId;
        this.callback = callback;

    }

    @Override
    public void onClick(View view) {
        DelInfoCommentScene scene = new DelInfoCommentScene(gameId, comment.f_iInfoId, operatorId, StringUtil.parseLongSafe(comment.f_userId),
                StringUtil.parseLongSafe(comment.f_commentId));
        scene.setCallback(callback);
        SceneCenter.getInstance().sendWithPriority(scene);
    }


}
