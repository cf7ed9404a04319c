/*
 * FrameLayout that, when built with XML attributes, hands them with its own map, context and
 * itself to SkinThemeManager.parseSkinAttributes and keeps the returned ids.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinFrameLayout extends FrameLayout implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinFrameLayout(Context context) {
        super(context);
    }

    public SkinFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super() and the field initializers, so skinAttrMap is already a new HashMap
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
