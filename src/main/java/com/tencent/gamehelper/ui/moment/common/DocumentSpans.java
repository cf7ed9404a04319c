/*
 * Text for a justifying DocumentView: the article's spanned text, with the given paragraph style
 * set over all of it when it is to be justified.
 */
package com.tencent.gamehelper.ui.moment.common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ParagraphStyle;

import com.bluejamesbond.text.IDocumentLayout;

public class DocumentSpans implements IDocumentLayout {

    private CharSequence text = "";

    public void setup(CharSequence content, boolean justify, ParagraphStyle style) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        if (justify && style != null) {
            builder.setSpan(style, 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        text = builder;
    }

    @Override
    public CharSequence getText() {
        return text;
    }
}
