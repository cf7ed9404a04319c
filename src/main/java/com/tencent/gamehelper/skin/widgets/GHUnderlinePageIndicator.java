/*
 * An UnderlinePageIndicator that attaches an UnderlinePageIndicatorHelper and feeds it the
 * attributes and default style once, at the end of the three-argument constructor. The shorter
 * constructors reach it with a null AttributeSet and style 0.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.gamehelper.skin.widgets.helper.UnderlinePageIndicatorHelper;
import com.tencent.gamehelper.view.pagerindicator.UnderlinePageIndicator;

public class GHUnderlinePageIndicator extends UnderlinePageIndicator implements SkinTarget {

    private UnderlinePageIndicatorHelper skinHelper;

    public GHUnderlinePageIndicator(Context context) {
        this(context, null);
    }

    public GHUnderlinePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHUnderlinePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        skinHelper = new UnderlinePageIndicatorHelper(this);
        skinHelper.applyAttributes(attrs, defStyle);
    }
}
