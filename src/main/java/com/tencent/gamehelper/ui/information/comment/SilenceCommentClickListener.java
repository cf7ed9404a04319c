/*
 * Sends a silence request for the comment's author when its confirmation is clicked, through
 * sendModerationRequest with reason 2. The game, comment and operator are fixed at construction.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.view.View;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.model.Comment;

class SilenceCommentClickListener implements View.OnClickListener {
    final int gameId;
    final Comment comment;
    final long operatorId;

    SilenceCommentClickListener(int gameId, Comment comment, long operatorId) {
        this.gameId = gameId;
        this.comment = comment;
        this.operatorId = operatorId;
    }

    @Override
    public void onClick(View view) {
        CommentMenuHelper.sendModerationRequest(gameId, StringUtil.parseLongSafe(comment.f_userId), operatorId, 2);
    }
}
