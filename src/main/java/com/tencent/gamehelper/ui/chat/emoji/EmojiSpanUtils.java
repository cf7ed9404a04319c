/*
 * Emoji helpers of the moment editor: a local emoji as an image span over its placeholder text, and
 * the text prefix that ends at a given position, positions counted per code point as
 * TextPositionUtils.countPosition counts them.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.text.SpannableString;
import android.text.Spanned;

import com.tencent.gamehelper.global.AppContextHolder;

public class EmojiSpanUtils {

    /**
     * The emoji drawable named emojiName covers the whole of text (the editor passes "em").
     */
    public static SpannableString createEmojiSpan(String emojiName, String text) {
        SpannableString face = EmojiSpanHelper.createEmojiSpan(AppContextHolder.getContext(), emojiName);
        SpannableString span = new SpannableString(text);
        Object[] images = face.getSpans(0, face.length(), Object.class);
        if (images.length > 0 && span.length() > 0) {
            span.setSpan(images[0], 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * The part of content before position, e.g. ("a😀b", 2) gives "a😀"; a position past the end
     * gives the whole text.
     */
    public static String substringByPosition(String content, int position) {
        if (content == null || position <= 0) {
            return "";
        }
        int count = Character.codePointCount(content, 0, content.length());
        if (position >= count) {
            return content;
        }
        return content.substring(0, content.offsetByCodePoints(0, position));
    }
}
