/*
 * Shows a feed's first comments as one span-styled text block and hides itself when the feed has
 * none. init must run first: it builds the CommentParams, then the dialog helper and span factory
 * on top of it, and finally the text helper that turns comment items into spans. bindData goes
 * through updateData, which records the feed and user ids in the params and renders comments only
 * for update types 1 and 3.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.gamehelper.biz.moment.databinding.FeedCommentSimpleView2Binding;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.CommentTextHelper;
import com.tencent.gamehelper.ui.moment.section.SectionView;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;

/**
 * 评论简洁版
 */
public class CommentSimpleView extends SectionView<FeedItem> implements View.OnClickListener {
    private FeedCommentSimpleView2Binding binding;
    TextView commentTextView;
    private Context context;
    private FeedItem feedItem;
    private ContextWrapper contextWrapper;
    private CommentTextHelper actionHelper;
    protected CommentParams commentPresenter;
    private DialogHelper dialogHelper;
    private SpanFactory commentSheet;

    public CommentSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = FeedCommentSimpleView2Binding.inflate(LayoutInflater.from(context), this);
        commentTextView = binding.contentText;
        this.context = context;
    }

    @Override
    public void setup(Activity activity, ContextWrapper contextHelper) {
        this.activity = activity;
        this.contextWrapper = contextHelper;

        commentPresenter = new CommentParams();
        // Reply mode is 1 when momentUIType is 0, and 2 for any other UI type.
        if (this.contextWrapper.momentUIType == 0) {
            commentPresenter.setReplyMode(1);
        } else {
            commentPresenter.setReplyMode(2);
        }
        commentPresenter.listener = contextHelper.commentListener;

        // The build order matters because each helper takes the one created before it.
        dialogHelper = new DialogHelper(context, commentPresenter);
        commentSheet = new SpanFactory(context, commentPresenter, dialogHelper);
        actionHelper = new CommentTextHelper(context, commentSheet);
    }


    @Override
    public void onClick(View v) {
    }


    /**
     * 渲染评论内容
     */
    public void renderComments(FeedItem momentItem) {
        // Source type 3 leaves the text untouched; otherwise an empty comment list clears it.
        if (contextWrapper.sourceType != 3) {
            if (momentItem.commentItems.size() > 0) {
                SpannableStringBuilder builder = actionHelper.buildCommentTextView(momentItem.commentItems, true, true, commentTextView);
                commentTextView.setText(builder);
                // The span movement method lets clickable spans in the built text react to
                // touches.
                commentTextView.setMovementMethod(new SpanTouchMovement());
            } else {
                commentTextView.setText("");
            }
        }
    }

    @Override
    public void bindData(FeedItem feedItem) {
        updateData(feedItem, 1);
    }

    public void updateData(FeedItem feedItem, int type) {
        this.feedItem = feedItem;
        // Visibility is updated for every update type, including those that skip rendering.
        if (feedItem.commentItems.size() == 0) {
            setVisibility(GONE);
            commentTextView.setText("");
        } else {
            setVisibility(VISIBLE);
        }
        commentPresenter.setTimeRange(feedItem.f_feedId, feedItem.f_userId);
        // Other types only refresh visibility and params and keep the previous text.
        if (type != 1 && type != 3) return;
        renderComments(feedItem);
    }
}
