/*
 * Renders a comment's replies as one block of clickable styled text under that comment, or hides
 * itself when there are none. showSubComments reads the reply list and asks CommentSpanBuilder to
 * build the text. spanFactory supplies the click spans for user names, replies and the "more"
 * link. The "more" and reply spans send a result comment back through selectListener, which stores
 * it and redraws by calling showSubComments again. Spans receive the callback value when they are
 * created, so a later setCallback does not reach spans that were already built.
 */
package com.tencent.gamehelper.ui.information.comment.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.tencent.gamehelper.biz.comment.databinding.CommentReplyViewBinding;
import com.tencent.gamehelper.model.Comment;
import com.tencent.gamehelper.ui.information.comment.CommentConfig;
import com.tencent.gamehelper.ui.information.comment.CommentResultCallback;
import com.tencent.gamehelper.ui.information.comment.span.CommentClickableSpan;
import com.tencent.gamehelper.ui.information.comment.span.CommentSpanBuilder;
import com.tencent.gamehelper.ui.information.comment.span.CommentSpanProvider;
import com.tencent.gamehelper.ui.moment.common.BaseClickSpan;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;

public class CommentReplyView extends CommentBaseView<Comment> {

    private CommentConfig callback;

    private CommentSpanBuilder spanBuilder;

    private Context context;

    private CommentReplyViewBinding binding;

    private Comment comment;
    /**
     * These methods read context, comment and callback when they are called, not when this object
     * is built, so they see the values set later by the constructor, setCallback and
     * showSubComments.
     */
    private CommentSpanProvider spanFactory = new CommentSpanProvider() {
        @Override
        public BaseClickSpan getMoreSpan() {
            // The "more" span is bound to the comment this view currently shows, and its result
            // refreshes this view.
            CommentClickableSpan span = new CommentClickableSpan(context, comment, callback, 3);
            span.setCallback(selectListener);
            return span;
        }

        @Override
        public BaseClickSpan getUserSpan(Comment comment) {
            return new CommentClickableSpan(context, comment, callback, 1);
        }

        @Override
        public BaseClickSpan getReplySpan(Comment comment) {
            CommentClickableSpan span = new CommentClickableSpan(context, comment, callback, 2);
            span.setCallback(selectListener);
            // Uses the outer field, not the parameter, so the span carries the id of the comment
            // this view shows rather than the id of the reply it was built for.
            span.setReplyText(CommentReplyView.this.comment.f_commentId);
            return span;
        }
    };

    /**
     * A null result is ignored, so the current replies stay on screen.
     */
    private CommentResultCallback selectListener = new CommentResultCallback() {
        @Override
        public void onResult(Comment comment) {
            if (comment != null) {
                CommentReplyView.this.comment = comment;
                showSubComments(comment);
            }
        }
    };

    public CommentReplyView(Context context) {
        super(context);

        this.context = context;
        init();
    }

    public CommentReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        init();
    }

    private void init() {
        binding = CommentReplyViewBinding.inflate(LayoutInflater.from(context), this);
        // spanFactory is already set here because field initializers run before the constructor
        // body.
        spanBuilder = new CommentSpanBuilder(context, spanFactory);
    }

    void setCallback(CommentConfig callback) {
        this.callback = callback;
    }

    public void showSubComments(Comment comment) {
        this.comment = comment;

        if (comment != null) {
            // Rebuilds subCommentList from the comment on every call and overwrites any list
            // already stored on it.
            comment.subCommentList = Comment.getSubCommentList(comment);
            if (comment.subCommentList != null && comment.subCommentList.size() > 0) {
                // Example: f_totalReplyNum 5 and showReplyNum 2 give true; 2 of 2 with f_moreReply
                // 0 give false.
                boolean hasMore = comment.f_totalReplyNum > comment.showReplyNum || comment.f_moreReply == 1;
                SpannableStringBuilder subText = spanBuilder.buildCommentsWithMore(comment.subCommentList, hasMore);
                binding.replyText.setText(subText);
                // Clickable spans respond to taps only when the TextView has a movement method
                // that dispatches touches to them.
                binding.replyText.setMovementMethod(new SpanTouchMovement());
                setVisibility(VISIBLE);
                return;
            }
        }

        // Reached on a null comment or an empty reply list; the text is cleared so replies from an
        // earlier bind do not linger, and the view is collapsed.
        binding.replyText.setText("");
        setVisibility(GONE);
    }
}
