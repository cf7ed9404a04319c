/*
 * MarqueeTextView subclass that forwards its XML attributes, its own map, context and itself to
 * SkinThemeManager.parseSkinAttributes and stores the returned ids; the context-only constructor
 * skips this.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.gamehelper.view.MarqueeTextView;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinMarqueTextView extends MarqueeTextView implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinMarqueTextView(Context context) {
        super(context);
    }

    public SkinMarqueTextView(Context context, AttributeSet attrs) {
        // Both AttributeSet constructors call their own super counterpart and then parse, as
        // neither delegates to the other.
        super(context, attrs);
        parseSkinAttrs(attrs);
    }

    public SkinMarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseSkinAttrs(attrs);
    }

    public void parseSkinAttrs(AttributeSet attrs) {
        skinAttrIds = SkinThemeManager.getInstance().parseSkinAttributes(attrs, skinAttrMap, getContext(), this);
    }

    @Override
    public void applySkin() {

    }
}
