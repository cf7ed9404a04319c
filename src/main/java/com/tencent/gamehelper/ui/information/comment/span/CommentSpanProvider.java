/*
 * Supplies the click spans that CommentSpanBuilder attaches to the more link, to user names and to
 * comment content.
 */
package com.tencent.gamehelper.ui.information.comment.span;

import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.ui.moment.common.BaseClickSpan;

public interface CommentSpanProvider {

    BaseClickSpan getMoreSpan();

    BaseClickSpan getUserSpan(Comment comment);

    BaseClickSpan getReplySpan(Comment comment);
}
