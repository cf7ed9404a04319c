/*
 * A single callback that receives the comment produced by a comment request.
 */
package com.tencent.gamehelper.ui.information.comment;

import com.tencent.gamehelper.model.Comment;

public interface CommentResultCallback {
    void onResult(Comment result);
}
