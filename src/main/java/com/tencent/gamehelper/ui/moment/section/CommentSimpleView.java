/*
 * Renders the social footer of a feed item: the like list, the forward list, a short comment
 * preview, a "more" link and a triangle view. setup builds the CommentParams, DialogHelper,
 * SpanFactory and CommentTextHelper chain that turns items into clickable spans and routes taps to
 * contextWrapper.commentListener, so it must run before any bind. bindWithMode refreshes likes and
 * forwards, comments, or both. Each part recomputes the triangle's visibility after it changes the
 * views.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.databinding.FeedCommentSimpleViewBinding;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.CommentTextHelper;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.DialogHelper;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.common.TriangleView;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;

public class CommentSimpleView extends SectionView<FeedItem> implements View.OnClickListener {
    private FeedItem feedItem;
    private ContextWrapper contextWrapper;

    protected CommentParams commentParams;
    private DialogHelper dialogHelper;
    private SpanFactory spanClickHelper;
    private CommentTextHelper commentSpanHelper;
    private Context context;
    TextView likeView;
    TextView forwardView;
    ViewGroup commentContainer;
    TextView commentView;
    ViewGroup moreContainer;
    TextView moreView;
    TriangleView triangleView;
    private FeedCommentSimpleViewBinding binding;

    public CommentSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = FeedCommentSimpleViewBinding.inflate(LayoutInflater.from(context), this);
        likeView = binding.replyText;
        forwardView = binding.timeText;
        commentContainer = binding.headerLayout;
        commentView = binding.nameText;
        moreContainer = binding.footerLayout;
        moreView = binding.likeText;
        triangleView = binding.triangleArrow;
        this.context = context;
    }

    private void updateTriangleVisibility() {
        // Skipped for sourceType 3, where the triangle keeps its current state. Otherwise it hides
        // only when both the comment container and the like view are gone; the forward view is not
        // considered.
        if (contextWrapper.sourceType != 3) {
            if (commentContainer.getVisibility() == View.GONE && likeView.getVisibility() == View.GONE) {
                triangleView.setVisibility(View.GONE);
            } else {
                triangleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setup(Activity activity, ContextWrapper contextWrapper) {
        this.activity = activity;
        this.contextWrapper = contextWrapper;

        moreView.setOnClickListener(this);

        // A fresh CommentParams per setup shares its listener with all three helpers, so span taps
        // and dialogs all report to the same commentListener.
        commentParams = new CommentParams();
        commentParams.listener = contextWrapper.commentListener;
        dialogHelper = new DialogHelper(context, commentParams);
        spanClickHelper = new SpanFactory(context, commentParams, dialogHelper);
        commentSpanHelper = new CommentTextHelper(context, spanClickHelper);
        // Types 1, 2 and 5 show likes and comments, and type 3 shows likes only. Any other type
        // keeps the visibility from the layout.
        if (this.contextWrapper.sourceType == 1) {
            likeView.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.VISIBLE);
        } else if (this.contextWrapper.sourceType == 2) {
            likeView.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.VISIBLE);
        } else if (this.contextWrapper.sourceType == 5) {
            likeView.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.VISIBLE);
        } else if (this.contextWrapper.sourceType == 3) {
            likeView.setVisibility(View.VISIBLE);
            commentContainer.setVisibility(View.GONE);
        }
    }

    public void bindComments(FeedItem item) {
        // Reports that more comments exist when f_commentTotal is not an integer or exceeds the
        // loaded count. For example, "12" with 3 items shows the more link, "3" with 3 items hides
        // it, and a non-numeric total always shows it. commentItems must not be null.
        boolean isCommentLast = !StringUtil.isIntegerString(item.f_commentTotal) || StringUtil.parseLongSafe(item.f_commentTotal) > item.commentItems.size();

        // With sourceType 3 comments are never bound, matching setup, which hides their container.
        if (contextWrapper.sourceType != 3) {
            if (item.commentItems.size() > 0) {
                commentContainer.setVisibility(View.VISIBLE);
                SpannableStringBuilder commentText = commentSpanHelper.buildCommentTextView(item.commentItems, false, true, commentView);
                commentView.setText(commentText);
                commentView.setMovementMethod(new SpanTouchMovement());
                if (isCommentLast) {
                    moreContainer.setVisibility(View.VISIBLE);
                } else {
                    moreContainer.setVisibility(View.GONE);
                }
            } else {
                commentContainer.setVisibility(GONE);
                commentView.setText("");
            }
            updateTriangleVisibility();
        }
    }

    public void bindLikesAndForwards(FeedItem item) {
        // Empty lists clear the text as well as hiding the view, so a reused row never shows
        // another feed's names. The last argument of buildLikeList is 1 for likes and 2 for
        // forwards, each passed with its own total.
        if (item.likeItems.size() > 0) {
            likeView.setVisibility(View.VISIBLE);
            SpannableStringBuilder likeText = commentSpanHelper.buildLikeList(item.likeItems, item.f_likeTotal, 1);
            likeView.setText(likeText);
            likeView.setMovementMethod(new SpanTouchMovement());
        } else {
            likeView.setText("");
            likeView.setVisibility(View.GONE);
        }

        if (item.forwardItems.size() > 0) {
            forwardView.setVisibility(View.VISIBLE);
            SpannableStringBuilder forwardText = commentSpanHelper.buildLikeList(item.forwardItems, item.f_forwardTotal, 2);
            forwardView.setText(forwardText);
            forwardView.setMovementMethod(new SpanTouchMovement());
        } else {
            forwardView.setText("");
            forwardView.setVisibility(View.GONE);
        }
        updateTriangleVisibility();
    }

    @Override
    public void bindData(FeedItem feedItem) {
        bindWithMode(feedItem, 1);
    }

    public void bindWithMode(FeedItem feedItem, int mode) {
        this.feedItem = feedItem;
        // The feed and author ids go to CommentParams before any spans are built from it.
        commentParams.setTimeRange(feedItem.f_feedId, feedItem.f_userId);

        // 1 refreshes everything, 2 only likes and forwards, 3 only comments
        if (mode == 1 || mode == 2) {
            bindLikesAndForwards(feedItem);
        }
        if (mode == 1 || mode == 3) {
            bindComments(feedItem);
        }

        // Feed types 4 and 5 never show forwards. This runs after the mode checks, so it also
        // applies in mode 3, where the forward list was not rebound.
        if (feedItem.f_type == 4 || feedItem.f_type == 5) {
            forwardView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only moreView is registered with this listener, in setup, and the id check limits the
        // action to resIdJ2.
        if (id == MomentResIds.resIdJ2) {
            contextWrapper.commentListener.onStatusCheck(feedItem.f_gameId, feedItem.f_feedId);
        }
    }

}
