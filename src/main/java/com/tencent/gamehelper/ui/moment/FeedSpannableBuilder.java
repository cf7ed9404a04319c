/*
 * Builds the styled text shown for one feed entry by concatenating separate SpannableStringBuilder
 * pieces in a fixed order. An optional clickable "@name" comes first, then single-character image
 * placeholders for the corner, attribute icon and vote icon, then the post body with topic names
 * turned into clickable spans. The SpanFactory passed in supplies every click span. After
 * assembly, replaceImageSpans swaps each BaseUrlImageNameSpan in the finished text for a remote
 * span from EmojiSpanHelper. All URL images made by one instance share the linkOptions config.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.ViewIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.BaseUrlImageNameSpan;
import com.tencent.gamehelper.ui.chat.emoji.EmojiSpanHelper;
import com.tencent.gamehelper.ui.moment.common.ImageUrlSpan;
import com.tencent.gamehelper.ui.moment.common.SpanFactory;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.view.WeakDrawableSpan;

import java.util.List;

public class FeedSpannableBuilder {
    /**
     * Built once in the constructor and handed to every ImageUrlSpan that imageSpan creates, so a
     * change here affects all images built afterwards by this instance.
     */
    protected ImageUrlSpan.ImageSpanConfig linkOptions;

    private Context context;
    private SpanFactory clickListener;

    public FeedSpannableBuilder(Context context, SpanFactory spanFactory) {
        this.context = context;
        this.clickListener = spanFactory;
        // The paddings are converted from dp to pixels with the given context, so the spacing
        // scales with screen density; the alignment value is passed on unchanged.
        linkOptions = new ImageUrlSpan.ImageSpanConfig()
                .setSizeRes(ViewIds.imageSpanSize)
                .setPlaceholderRes(DrawableIds.imageSpanPlaceholder)
                .setPaddingRight(DensityUtils.dpToPx(context, 3.0F))
                .setTopPadding(DensityUtils.dpToPx(context, 2.0F))
                .setAlignment(1);
    }

    /**
     * Returns an empty builder for a null item; otherwise it delegates to imageSpan, which also
     * yields empty text when the URL is unusable, so callers can always append the result.
     */
    private SpannableStringBuilder attributeIconSpan(TextView textView, FeedItem feedItem) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (feedItem == null) {
            return spannableStringBuilder;
        }
        return imageSpan(textView, feedItem.f_attributeIcon);
    }

    private SpannableStringBuilder cornerSpan(TextView textView, FeedItem feedItem) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        if (feedItem == null) {
            return spannableStringBuilder;
        }

        return imageSpan(textView, feedItem.f_corner);
    }

    /**
     * Gives an empty builder when the item is null or has no name, so buildContentWithName can
     * append it without checking.
     */
    private SpannableStringBuilder nameSpan(FeedItem feedItem) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (!(feedItem == null || TextUtils.isEmpty(feedItem.f_name))) {
            String name = "@" + feedItem.f_name;
            stringBuilder.append(name);
            // The span covers the whole "@name", including the @: for the name "Ann" the text is
            // "@Ann" and the span runs from 0 to 4. Exclusive-exclusive keeps text appended later
            // from joining the span.
            stringBuilder.setSpan(clickListener.createLikeSpan(feedItem.f_userId), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    private SpannableStringBuilder imageSpan(TextView textView, String url) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // Only a URL that starts with "http" after trimming produces an image. The trimmed form is
        // used only for this check, and the URL is passed on as given.
        if (!TextUtils.isEmpty(url) && url.trim().startsWith("http")) {
            ImageUrlSpan imageSpan = new ImageUrlSpan(textView, url, linkOptions);
            // A single "-" is the placeholder character that the image span draws over, so each
            // image takes up exactly one character of the text.
            stringBuilder.append("-");
            stringBuilder.setSpan(imageSpan, 0, "-".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    /**
     * 用作投票图片占位
     */
    private SpannableStringBuilder voteSpan(TextView textView, FeedItem feedItem) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        if (feedItem == null || feedItem.voteInfo == null) {
            return stringBuilder;
        }
        // The icon gets a square size of mSize pixels from the dimension resource. setBounds is
        // needed because a Drawable whose bounds are never set reports an empty rectangle.
        int mSize = textView.getResources().getDimensionPixelSize(ViewIds.voteIconSize);
        Drawable mDrawable = textView.getResources().getDrawable(DrawableIds.voteIcon);
        mDrawable.setBounds(0, 0, mSize, mSize);
        WeakDrawableSpan mImgSpan = new WeakDrawableSpan(mDrawable);
        stringBuilder.append("-");
        stringBuilder.setSpan(mImgSpan, 0, "-".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the vote piece adds a trailing space, which keeps its icon apart from the text that
        // follows.
        stringBuilder.append(" ");
        return stringBuilder;
    }

    /**
     * The item and its topic list must be non-null here, because linkTopics calls size() on the
     * list.
     */
    private SpannableStringBuilder appendTopicSpans(CharSequence content, FeedItem feedItem) {
        return linkTopics(content, feedItem.topicItems);
    }

    /**
     * Walks the topics in list order and searches each one only in the text that is left after the
     * previous match, so a topic that appears before an earlier match is never linked. Example:
     * content "a #x b #y" with topics ["#y", "#x"]: "#y" is found at 7, "a #x b " is appended as
     * plain text, then the "#y" span, and the content left is empty, so "#x" stays plain.
     */
    public SpannableStringBuilder linkTopics(CharSequence content, List<TopicItem> topicItems) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // The loop also ends early once all the content has been used up.
        for (int j = 0; j < topicItems.size() && !TextUtils.isEmpty(content); ++j) {

            TopicItem topicItem = topicItems.get(j);

            String topicName = topicItem.name;

            if (!TextUtils.isEmpty(topicName)) {
                // Only the first occurrence is linked; a later repeat of the same name stays plain
                // unless the name appears again in the list.
                int topicCommentIndex = TextUtils.indexOf(content, topicName);

                if (topicCommentIndex >= 0) {
                    CharSequence preTopicContent = content.subSequence(0, topicCommentIndex);
                    if (!TextUtils.isEmpty(preTopicContent)) {
                        // Copying through the SpannableStringBuilder constructor keeps any spans
                        // already on the text before the match.
                        stringBuilder.append(new SpannableStringBuilder(preTopicContent));
                    }

                    // Built from the plain topic name, so any spans that the matched range had in
                    // content are dropped and only the topic span remains.
                    SpannableStringBuilder topicSpan = new SpannableStringBuilder(topicName);
                    Object baseSpan = clickListener.createTopicSpan(topicItem);
                    topicSpan.setSpan(baseSpan, 0, topicName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    stringBuilder.append(topicSpan);

                    // Cuts off everything up to the end of the match, so the next topic is
                    // searched only after it.
                    content = content.subSequence(topicCommentIndex + topicName.length(), content.length());
                }
            }
        }
        // Whatever follows the last match, or the whole content if nothing matched, is appended
        // with its spans.
        if (!TextUtils.isEmpty(content)) {
            stringBuilder.append(new SpannableStringBuilder(content));
        }
        return stringBuilder;
    }

    /**
     * With no content and no links it returns only the image prefix, skipping both topic linking
     * and replaceImageSpans. Otherwise it returns the prefix plus the linked body with remote
     * images. The image prefix is added only when textView is non-null.
     */
    public SpannableStringBuilder buildContent(TextView textView, CharSequence content, FeedItem feedItem) {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        // A null item together with empty content takes this shortcut, so the topic lookup that
        // needs a non-null item is never reached.
        if (TextUtils.isEmpty(content) && (feedItem == null || TextUtils.isEmpty(feedItem.f_links))) {
            if (textView != null) {
                contentBuilder.append(cornerSpan(textView, feedItem));
                contentBuilder.append(attributeIconSpan(textView, feedItem));
                contentBuilder.append(voteSpan(textView, feedItem));
            }
            return contentBuilder;
        }

        if (textView != null) {
            contentBuilder.append(cornerSpan(textView, feedItem));
            contentBuilder.append(attributeIconSpan(textView, feedItem));
            contentBuilder.append(voteSpan(textView, feedItem));
        }
        contentBuilder.append(appendTopicSpans(content, feedItem));
        // Runs after all pieces are appended, so the spans are replaced at their final positions
        // in the combined text.
        replaceImageSpans(textView, contentBuilder);

        return contentBuilder;
    }

    public SpannableStringBuilder buildContentWithName(TextView textView, CharSequence content, FeedItem feedItem) {
        SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
        contentBuilder.append(nameSpan(feedItem));
        if (textView != null) {
            contentBuilder.append(cornerSpan(textView, feedItem));
            contentBuilder.append(attributeIconSpan(textView, feedItem));
            contentBuilder.append(voteSpan(textView, feedItem));
        }
        contentBuilder.append(appendTopicSpans(content, feedItem));
        replaceImageSpans(textView, contentBuilder);

        return contentBuilder;
    }

    /**
     * For every BaseUrlImageNameSpan it records the start and end first, because getSpanStart and
     * getSpanEnd return -1 once a span has been removed. It then puts the remote span on exactly
     * the same range.
     */
    public void replaceImageSpans(TextView textView, SpannableStringBuilder contentBuilder) {
        if (contentBuilder == null || contentBuilder.length() == 0) {
            return;
        }
        int len = contentBuilder.length();
        // getSpans returns an array filled at call time, so removing and adding spans inside the
        // loop does not change what is iterated.
        BaseUrlImageNameSpan[] spans = contentBuilder.getSpans(0, len, BaseUrlImageNameSpan.class);

        for (BaseUrlImageNameSpan span : spans) {
            BaseUrlImageNameSpan imageSpan = span;
            int spanStart = contentBuilder.getSpanStart(imageSpan);
            int spanEnd = contentBuilder.getSpanEnd(imageSpan);
            Context context = imageSpan.getmContext();
            if (context == null) {
                context = AppContextHolder.getContext();
            }

            // The URL and options come from the span being replaced. textView is passed through as
            // given and may be null when buildContent ran without a view.
            ReplacementSpan remote = EmojiSpanHelper.createRemoteSpan(textView, context, imageSpan.getUrl(), imageSpan.getOptions());
            contentBuilder.removeSpan(imageSpan);
            contentBuilder.setSpan(remote, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }


}
