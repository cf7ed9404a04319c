/*
 * Seek bar that passes its XML attributes, its own map, context and itself to
 * SkinThemeManager.parseSkinAttributes and keeps the returned ids; the context-only constructor
 * never parses.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinSeekBar extends AppCompatSeekBar implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinSeekBar(Context context) {
        super(context);
    }

    public SkinSeekBar(Context context, AttributeSet attrs) {
        // Each AttributeSet constructor parses after its own super call, since neither delegates
        // to the other.
        super(context, attrs);
        parseSkinAttrs(attrs);
    }

    public SkinSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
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
