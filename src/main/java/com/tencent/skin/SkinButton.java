/*
 * Button that, when inflated from XML, passes its attributes, its own map, its context and itself
 * to SkinThemeManager.parseSkinAttributes and keeps the returned id array; the context-only
 * constructor never parses.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinButton extends AppCompatButton implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinButton(Context context) {
        super(context);
    }

    public SkinButton(Context context, @Nullable AttributeSet attrs) {
        // Chaining to the three-argument form makes parseSkinAttrs run exactly once per XML
        // inflation.
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public SkinButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
