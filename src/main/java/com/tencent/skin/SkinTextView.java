/*
 * Text view that, when inflated with attributes, hands them with its own map, context and itself
 * to SkinThemeManager.parseSkinAttributes and keeps the returned ids; the context-only constructor
 * leaves skinAttrIds null.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinTextView extends AppCompatTextView implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinTextView(Context context) {
        super(context);
    }

    public SkinTextView(Context context, @Nullable AttributeSet attrs) {
        // Chaining with the theme's text view style keeps parsing in one place, so it happens once per
        // inflation.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
