/*
 * Memes in the moment editor: an emoji entry that carries an image url is a meme, shown as a
 * remote image span over its code.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

public class MemeEmojiUtils {

    public static boolean isMeme(EmojiEntry entry) {
        return EmojiSpanHelper.isEmojiInfoValid(entry);
    }

    /**
     * The image at url, width by height pixels with the given padding, covers the whole code text;
     * the span sets the view's text again once the image has loaded.
     */
    public static SpannableString createMemeSpan(TextView view, String code, String url, int width, int height, int padding) {
        SpannableString span = new SpannableString(code == null ? "" : code);
        if (view == null || TextUtils.isEmpty(url) || span.length() == 0) {
            return span;
        }
        // The spans read the builder as createUrlSpanWithSize fills it: the placeholder and error
        // ids are the image's width and height, and width, height, padding and gravity its left,
        // right, top and bottom padding.
        BaseUrlImageNameSpan.SpanOptionsBuilder builder = new BaseUrlImageNameSpan.SpanOptionsBuilder()
            .setPlaceholderResId(width)
            .setErrorResId(height)
            .setWidth(padding)
            .setHeight(padding)
            .setPadding(padding)
            .setGravity(padding)
            .setErrorDrawable(UrlImageSpan.createTransparentDrawable());
        span.setSpan(EmojiSpanHelper.createRemoteSpan(view, view.getContext(), url, builder), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
