/*
 * Comment callbacks of a moment page that writes comments itself: besides the menu actions of
 * CommentActionAdapter it hears when comment input ends and when a comment for a feed is to be
 * sent. Every body is empty, so a page overrides only what it handles.
 */
package com.tencent.gamehelper.ui.moment2.comment;

import com.tencent.gamehelper.ui.moment.model.CommentItem;

public class CommentListener extends CommentActionAdapter {

    public void onCommentEnd() {}

    public void onSubmitComment(long fid, CommentItem comment) {}
}
