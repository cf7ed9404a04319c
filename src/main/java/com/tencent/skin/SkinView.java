/*
 * Plain View that forwards its XML attributes, its own map, context and itself to
 * SkinThemeManager.parseSkinAttributes and stores the returned ids; code-only construction skips
 * parsing.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinView extends View implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinView(Context context) {
        super(context);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super() and field initialization, so skinAttrMap is a new HashMap by the time
        // it is passed.
        parseSkinAttrs(attrs);
    }

    private void parseSkinAttrs(AttributeSet attrs) {
        skinAttrIds = SkinThemeManager.getInstance().parseSkinAttributes(attrs, skinAttrMap, getContext(), this);
    }

    @Override
    public void applySkin() {

    }
}
