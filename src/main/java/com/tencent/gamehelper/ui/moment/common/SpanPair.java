/*
 * Holds one TagSpan in span and one EmojiImageSpan in tag, set together.
 */
package com.tencent.gamehelper.ui.moment.common;

public class SpanPair {

    TagSpan span;
    EmojiImageSpan tag;

    public void set(TagSpan span, EmojiImageSpan tag) {
        this.span = span;
        this.tag = tag;
    }
}
