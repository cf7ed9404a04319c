/*
 * Callback that receives a single comment id as a long.
 */
package com.tencent.gamehelper.ui.information.comment;

public interface CommentIdCallback {
    void onCommentId(long commentId);
}
