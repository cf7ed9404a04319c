/*
 * RelativeLayout that forwards its XML attributes, its own map, context and itself to
 * SkinThemeManager.parseSkinAttributes and stores the returned ids; a context-only instance skips
 * this.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinRelativeLayout extends RelativeLayout implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinRelativeLayout(Context context) {
        super(context);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs) {
        // Chains with defStyleAttr 0 so the parse lives in one constructor and runs once per
        // inflation.
        this(context, attrs, 0);
    }

    public SkinRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
