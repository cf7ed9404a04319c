/*
 * Check box that forwards its XML attributes, its own map, context and itself to
 * SkinThemeManager.parseSkinAttributes and stores the returned ids; only the constructors that
 * receive an AttributeSet do this.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinCheckBox extends AppCompatCheckBox implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinCheckBox(Context context) {
        super(context);
    }

    public SkinCheckBox(Context context, AttributeSet attrs) {
        // Each AttributeSet constructor parses on its own, since neither delegates to the other.
        super(context, attrs);
        parseSkinAttrs(attrs);
    }

    public SkinCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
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
