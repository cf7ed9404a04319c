/*
 * Menu actions a host carries out for a comment: top, bottom and ban requests that answer through
 * CommentResultCallback, plus removing and reporting a comment.
 */
package com.tencent.gamehelper.ui.information.comment;

import com.tencent.gamehelper.model.Comment;

public interface CommentActionListener {
    void requestTop(Comment comment, CommentResultCallback callback);
    void requestBottom(Comment comment, CommentResultCallback callback);
    void requestBan(Comment comment, CommentResultCallback callback);
    void removeComment(Comment comment);
    void report(Comment item);
}
