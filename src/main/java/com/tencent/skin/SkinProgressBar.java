/*
 * ProgressBar that, given XML attributes, hands them with its own map, context and itself to
 * SkinThemeManager.parseSkinAttributes and keeps the returned ids; code-only construction skips
 * parsing.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinProgressBar extends ProgressBar implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinProgressBar(Context context) {
        super(context);
    }

    public SkinProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseSkinAttrs(attrs);
    }

    public SkinProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Parsing follows super(), so the view is fully constructed and skinAttrMap initialized
        // when passed on.
        parseSkinAttrs(attrs);
    }

    private void parseSkinAttrs(AttributeSet attrs) {
        skinAttrIds = SkinThemeManager.getInstance().parseSkinAttributes(attrs, skinAttrMap, getContext(), this);
    }

    @Override
    public void applySkin() {

    }
}
