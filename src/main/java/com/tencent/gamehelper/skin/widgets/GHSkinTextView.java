/*
 * A TextView that reports every change of text color, text appearance, background and compound
 * drawables to a GHTextViewSkinHelper. Each override runs the platform setter first and only then
 * notifies the helper, so the helper always sees a view that is already updated. Setters that take
 * resource ids pass those ids on to the helper. Setters that take Drawable or ColorStateList
 * objects only ask the helper to refresh or reapply. The helper is created and given the XML
 * attributes in the three-argument constructor, which the shorter constructors reach through
 * chained this(...) calls.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.skin.SkinTextView;

public class GHSkinTextView extends SkinTextView implements SkinTarget {

    /**
     * Null until the end of the three-argument constructor. Every override tests it because the
     * TextView and View constructors can call these setters while super(...) is still running.
     */
    private GHTextViewSkinHelper skinHelper;

    public GHSkinTextView(Context context) {
        this(context, null);
    }

    public GHSkinTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GHSkinTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are applied after super(...) returns, so the helper gets the same
        // AttributeSet and default style the platform constructor already used.
        skinHelper = new GHTextViewSkinHelper(this);
        skinHelper.applyAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end,
                                                                int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (skinHelper != null) {
            skinHelper.applyRelativeDrawables(start, top, end, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right,
                                                        int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (skinHelper != null) {
            skinHelper.applyDrawables(left, top, right, bottom);
        }
    }

    @Override
    public void setTextAppearance(int resId) {
        // Routes the single-argument form through the two-argument override below, so the helper
        // is told about the appearance on either path.
        setTextAppearance(getContext(), resId);
    }

    @Override
    public void setTextColor(int textColor) {
        super.setTextColor(textColor);
        if (skinHelper != null) {
            skinHelper.applyTextColor(textColor);
        }
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (skinHelper != null) {
            skinHelper.applyTextAppearance(context, resId);
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable start, Drawable top,
                                                                Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (skinHelper != null) {
            // Drawable objects carry no resource ids to pass on, so the helper is only asked to
            // refresh.
            skinHelper.applyCompoundDrawables();
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top,
                                                        Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (skinHelper != null) {
            skinHelper.applyCompoundDrawables();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (skinHelper != null) {
            // A ColorStateList has no single color id to record, so reapplyAll() is called
            // instead.
            skinHelper.applyTextColorList();
        }
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        if(skinHelper != null) {
            skinHelper.applyBackground();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        super.setBackgroundDrawable(background);
        if(skinHelper != null){
            skinHelper.applyBackground();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        if (skinHelper != null) {
            // Unlike the Drawable overloads, this path hands the resource id itself to the helper.
            skinHelper.applyBackgroundResource(resid);
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        if(skinHelper != null){
            skinHelper.applyCompoundDrawables();
        }
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        if(skinHelper != null){
            skinHelper.applyCompoundDrawables();
        }
    }
}
