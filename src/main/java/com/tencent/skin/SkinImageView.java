/*
 * Image view that, when inflated with attributes, hands them with its own map, context and itself
 * to SkinThemeManager.parseSkinAttributes and stores the returned ids; the context-only
 * constructor leaves skinAttrIds null.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinImageView extends AppCompatImageView implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinImageView(Context context) {
        super(context);
    }

    public SkinImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseSkinAttrs(attrs);
    }

    /**
     * Public, so a later call overwrites skinAttrIds while handing over the same skinAttrMap
     * instance.
     */
    public void parseSkinAttrs(AttributeSet attrs) {
        skinAttrIds = SkinThemeManager.getInstance().parseSkinAttributes(attrs, skinAttrMap, getContext(), this);
    }

    @Override
    public void applySkin() {

    }
}
