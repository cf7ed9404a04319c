/*
 * GridView that passes its XML attributes, its own map, context and itself to
 * SkinThemeManager.parseSkinAttributes and keeps the returned id array; a context-only instance
 * skips parsing.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinGridView extends GridView implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinGridView(Context context) {
        super(context);
    }

    public SkinGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseSkinAttrs(attrs);
    }

    /**
     * Private, so the id array is set only once, from the constructor that received the
     * attributes.
     */
    private void parseSkinAttrs(AttributeSet attrs) {
        skinAttrIds = SkinThemeManager.getInstance().parseSkinAttributes(attrs, skinAttrMap, getContext(), this);
    }

    @Override
    public void applySkin() {

    }
}
