/*
 * Sends a ban request for the comment's author when its confirmation is clicked, through
 * sendModerationRequest with reason 1. The game, comment and operator are fixed when the listener
 * is built.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.view.View;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.model.Comment;

class BanCommentClickListener implements View.OnClickListener {
    final int gameId;
    final Comment comment;
    final long operatorId;

    BanCommentClickListener(int gameId, Comment comment, long operatorId) {
        this.gameId = gameId;
        this.comment = comment;
        this.operatorId = operatorId;
    }

    @Override
    public void onClick(View view) {
        CommentMenuHelper.sendModerationRequest(gameId, StringUtil.parseLongSafe(comment.f_userId), operatorId, 1);
    }

}
