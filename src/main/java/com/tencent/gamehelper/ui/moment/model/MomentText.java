/*
 * Builds emoji-rendered text for a feed item from its text and links.
 */
package com.tencent.gamehelper.ui.moment.model;

import android.text.TextUtils;

import com.tencent.common.util.DensityUtils;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;

public class MomentText {
    public CharSequence text;

    public static Object parseText(FeedItem feedItem) {
        MomentText entry = new MomentText();
        // With no text, and links either empty or exactly "[]", an entry with null text is
        // returned rather than null. Emoji are sized at 23dp in pixels.
        if (TextUtils.isEmpty(feedItem.f_text) && (TextUtils.isEmpty(feedItem.f_links) || feedItem.f_links.equals("[]"))) {
            return entry;
        }
        int size = DensityUtils.dpToPx(AppContextHolder.getContext(), 23.0F);
        entry.text = EmojiParser.loadEmojiTextNoView(feedItem.f_text, feedItem.f_links, size, size);
        return entry;
    }
}
