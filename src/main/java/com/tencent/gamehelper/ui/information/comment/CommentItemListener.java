/*
 * Callbacks from a comment item to its host: refresh the list, send a comment request answered
 * through CommentResultCallback, and open the item's menu.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.view.View;

import com.tencent.gamehelper.model.Comment;

public interface CommentItemListener {
    void onRefresh();

    void onCommentRequest(Comment item, CommentResultCallback callback);

    void onCommentMenuClick(View view, Comment item, boolean isCreator);
}
