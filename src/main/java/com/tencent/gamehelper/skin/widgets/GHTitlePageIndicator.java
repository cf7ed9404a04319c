/*
 * A TitlePageIndicator that hands its XML attributes and default style to a
 * TitlePageIndicatorHelper once, right after the platform constructor. The one- and two-argument
 * constructors chain down to it with a null AttributeSet and style 0.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.gamehelper.skin.widgets.helper.TitlePageIndicatorHelper;
import com.tencent.gamehelper.view.pagerindicator.TitlePageIndicator;

public class GHTitlePageIndicator extends TitlePageIndicator implements SkinTarget {

    private TitlePageIndicatorHelper skinHelper;

    public GHTitlePageIndicator(Context context) {
        this(context, null);
    }

    public GHTitlePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHTitlePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        skinHelper = new TitlePageIndicatorHelper(this);
        skinHelper.applyAttributes(attrs, defStyle);
    }
}
