/*
 * A text view that always reports itself as focused, so marquee scrolling keeps running without
 * real input focus.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 始终跑的marqueetextview
 */
public class AlwaysMarqueeTextView extends AppCompatTextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Android only animates a marquee ellipsize on a focused or selected view; answering true here
     * keeps it scrolling no matter which view holds real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
