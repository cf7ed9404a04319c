/*
 * Renders one text element of an article with linked topics and inline images. bind must run
 * before bindData, because it creates the CommentParams, SpanFactory and FeedSpannableBuilder that
 * bindData uses. bindData then builds one spannable and gives it to either the plain TextView or
 * the DocumentView, chosen by plainMode.
 */
package com.tencent.gamehelper.ui.moment2.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.bluejamesbond.text.style.b_2;
import com.tencent.gamehelper.biz.moment.databinding.FeedArticleTextViewBinding;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.FeedSpannableBuilder;
import com.tencent.gamehelper.ui.moment.common.DocumentSpans;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.TextElem;
import com.tencent.gamehelper.ui.moment.section.ArticleBaseView;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;

public class ArticleTextView extends ArticleBaseView {

    private SpanFactory spanFactory;
    private CommentParams commentParams;
    private FeedSpannableBuilder spannableBuilder;

    private FeedItem feedItem;
    /**
     * Nothing in this class changes it, so the TextView path is the one that runs and the
     * DocumentView stays hidden.
     */
    private boolean plainMode = true;

    private FeedArticleTextViewBinding binding;

    TextView plainTextView;
    DocumentView documentView;

    public ArticleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        binding = FeedArticleTextViewBinding.inflate(LayoutInflater.from(context), this);

        plainTextView = binding.text;
        documentView = binding.document;

        // Exactly one of the two text views is visible, matching the mode bindData renders into.
        if (plainMode) {
            plainTextView.setVisibility(View.VISIBLE);
            documentView.setVisibility(View.GONE);
        } else {
            plainTextView.setVisibility(View.GONE);
            documentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bind(Activity activity, ContextWrapper wrapper) {
        super.bind(activity, wrapper);
        // A new CommentParams on each bind carries the wrapper's comment listener into the span
        // factory and the builder.
        commentParams = new CommentParams();
        commentParams.listener = wrapper.commentListener;
        spanFactory = new SpanFactory(this.activity, commentParams, null);
        spannableBuilder = new FeedSpannableBuilder(this.activity, spanFactory);
    }

    public void bindData(FeedItem feedItem, CommentWrapper commentWrapper) {
        this.feedItem = feedItem;
        // Runs before the empty check, so the params are updated even when the view ends up
        // hidden.
        commentParams.setTimeRange(this.feedItem.f_feedId, this.feedItem.f_userId);

        TextElem textElem = (TextElem) commentWrapper.item;
        // An empty spanned text hides the whole section and skips all span building.
        if (TextUtils.isEmpty(textElem.spannedText)) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        // Topics are linked first, then image spans are replaced on the same builder. The
        // replacement uses plainTextView even in document mode.
        SpannableStringBuilder builder = spannableBuilder.linkTopics(textElem.spannedText, textElem.topics);
        spannableBuilder.replaceImageSpans(plainTextView, builder);

        if (plainMode) {
            plainTextView.setText(builder);
            // SpanTouchMovement lets the clickable spans in the text respond to touches.
            plainTextView.setMovementMethod(new SpanTouchMovement());
        } else {
            DocumentSpans spans = new DocumentSpans();
            spans.setup(builder, true, new b_2());
            documentView.setDocumentLayout(spans);
        }
    }

}
