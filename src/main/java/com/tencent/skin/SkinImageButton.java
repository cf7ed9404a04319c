/*
 * Image button that, when inflated with attributes, forwards them with its own map, context and
 * itself to SkinThemeManager.parseSkinAttributes and stores the returned ids.
 */
package com.tencent.skin;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class SkinImageButton extends AppCompatImageButton implements Skinnable {

    private int skinAttrIds[];
    private Map skinAttrMap = new HashMap();

    public SkinImageButton(Context context) {
        super(context);
    }

    public SkinImageButton(Context context, AttributeSet attrs) {
        // Delegates with the image button style so parsing happens only in the three-argument
        // constructor, once per inflation.
        this(context, attrs, androidx.appcompat.R.attr.imageButtonStyle);
    }

    public SkinImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseSkinAttrs(attrs);
    }

    private void parseSkinAttrs(AttributeSet attrs) {
        skinAttrIds = SkinThemeManager.getInstance().parseSkinAttributes(attrs, skinAttrMap, getContext(), this);
    }

    @Override
    public void applySkin() {

    }
}
