package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar layout of skinned screens: a SkinRelativeLayout, so its skin attributes are
 * parsed by SkinThemeManager like those of the other skin widgets.
 */
public class SkinTitlebarView extends SkinRelativeLayout {

    public SkinTitlebarView(Context context) {
        super(context);
    }

    public SkinTitlebarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinTitlebarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
