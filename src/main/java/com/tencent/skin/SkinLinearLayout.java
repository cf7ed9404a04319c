/*
 * LinearLayout that passes its XML attributes, its own map, context and itself to
 * SkinThemeManager.parseSkinAttributes and keeps the returned ids; only attribute-bearing
 * constructors parse.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinLinearLayout extends LinearLayout implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinLinearLayout(Context context) {
        super(context);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs) {
        // Chaining with defStyleAttr 0 keeps the parse in one constructor, so it runs once per
        // inflation.
        this(context, attrs, 0);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseSkinAttrs(attrs);
    }

    private void parseSkinAttrs(AttributeSet attrs) {
        skinAttrIds = SkinThemeManager.getInstance().parseSkinAttributes(attrs, skinAttrMap, getContext(), this);
    }

    @Override
    public void applySkin() {

    }
}
