/*
 * Radio button that passes its XML attributes, its own map, context and itself to
 * SkinThemeManager.parseSkinAttributes and stores the returned ids; the context-only constructor
 * never parses.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinRadioButton extends AppCompatRadioButton implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinRadioButton(Context context) {
        super(context);
    }

    public SkinRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseSkinAttrs(attrs);
    }

    public SkinRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseSkinAttrs(attrs);
    }

    /**
     * Public, so calling it again replaces skinAttrIds with the new result while reusing the same
     * skinAttrMap.
     */
    public void parseSkinAttrs(AttributeSet attrs) {
        skinAttrIds = SkinThemeManager.getInstance().parseSkinAttributes(attrs, skinAttrMap, getContext(), this);
    }

    @Override
    public void applySkin() {

    }
}
