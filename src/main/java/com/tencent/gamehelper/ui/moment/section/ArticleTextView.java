/*
 * Renders an article text block with tappable topic links. bind builds a CommentParams that
 * carries the wrapper's comment listener, then the SpanFactory and FeedSpannableBuilder on top of
 * it. bindData scopes those params to the feed, turns the element's text into a spanned string and
 * places it in the TextView, or in the DocumentView when useSimpleText is false. bind must run
 * before bindData, because the params and span builder exist only after it.
 */
package com.tencent.gamehelper.ui.moment.section;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.bluejamesbond.text.DocumentView;
import com.tencent.gamehelper.biz.moment.databinding.FeedArticleTextViewOldBinding;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.FeedSpannableBuilder;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.common.SpanTouchMovement;
import com.tencent.gamehelper.ui.moment.common.TextDocument;
import com.tencent.gamehelper.ui.moment.model.CommentWrapper;
import com.tencent.gamehelper.ui.moment.model.TextElem;
import com.tencent.gamehelper.ui.moment2.comment.CommentParams;

public class ArticleTextView extends ArticleBaseView {

    private TextView textView;
    private DocumentView documentView;
    private FeedSpannableBuilder spanBuilder;
    private SpanFactory spanFactory;
    private CommentParams commentParams;

    /**
     * Chooses which of the two inflated views is shown. The constructor reads it once to set their
     * visibility, and bindData reads it to decide where the text goes.
     */
    private boolean useSimpleText = true;
    private FeedArticleTextViewOldBinding binding;
    private FeedItem feedItem;

    public ArticleTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        binding = FeedArticleTextViewOldBinding.inflate(LayoutInflater.from(context), this);
        textView = binding.text;
        documentView = binding.document;

        if (useSimpleText) {
            textView.setVisibility(VISIBLE);
            documentView.setVisibility(GONE);
        } else {
            textView.setVisibility(GONE);
            documentView.setVisibility(VISIBLE);
        }
    }

    @Override
    public void bind(Activity activity, ContextWrapper wrapper){
        super.bind(activity, wrapper);
        commentParams = new CommentParams();
        commentParams.listener = wrapper.commentListener;
        spanFactory = new SpanFactory(this.activity, commentParams, null);
        spanBuilder = new FeedSpannableBuilder(this.activity, spanFactory);
    }

    public void bindData(FeedItem feedItem, CommentWrapper wrapper){
        this.feedItem = feedItem;
        // Scopes the comment params to this feed and its author before any span built from them
        // can be tapped. commentParams is still null here if bind was never called.
        commentParams.setTimeRange(this.feedItem.f_feedId, this.feedItem.f_userId);
        TextElem model = (TextElem) wrapper.item;
        CharSequence rawText = model.spannedText;
        // Null or empty text hides the whole block rather than leaving an empty line.
        if(TextUtils.isEmpty(rawText)){
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        SpannableStringBuilder spanText = spanBuilder.linkTopics(rawText, model.topics);
        if(useSimpleText) {
            textView.setText(spanText);
            // Setting a movement method is what routes touches on the TextView to its spans.
            textView.setMovementMethod(new SpanTouchMovement());
        }else {
            TextDocument textDocument = new TextDocument();
            textDocument.setContent(spanText, true, new com.bluejamesbond.text.style.b_2());
            documentView.setDocumentLayout(textDocument);
        }
    }
}
