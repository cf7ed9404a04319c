/*
 * RadioGroup that, when inflated with attributes, hands them with its own map, context and itself
 * to SkinThemeManager.parseSkinAttributes and keeps the returned ids.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinRadioGroup extends RadioGroup implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinRadioGroup(Context context) {
        super(context);
    }

    /**
     * RadioGroup offers only this and the context-only constructor, so no defStyleAttr variant
     * exists here.
     */
    public SkinRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseSkinAttrs(attrs);
    }


    public void parseSkinAttrs(AttributeSet attrs) {
        skinAttrIds = SkinThemeManager.getInstance().parseSkinAttributes(attrs, skinAttrMap, getContext(), this);
    }


    @Override
    public void applySkin() {

    }
}
