/*
 * Makes a marquee text view whose text color, text appearance, compound drawables and background
 * are all reported to one GHTextViewSkinHelper, so they can be applied again on a skin change. The
 * three-argument constructor builds the helper and gives it the XML attributes; the shorter
 * constructors chain into it. Each overridden setter lets the superclass apply the value first,
 * then calls the helper. Resource-id setters pass the ids along. Setters that take Drawable or
 * ColorStateList objects pass nothing and just ask the helper to reapply.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.gamehelper.view.MarqueeTextView;

public class GHSkinMarqueTextView extends MarqueeTextView implements SkinTarget {

    /**
     * Assigned only after super returns. Setters that the superclass constructor calls see null
     * here and skip the helper.
     */
    private GHTextViewSkinHelper skinHelper;

    public GHSkinMarqueTextView(Context context) {
        this(context, null);
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (skinHelper != null) {
            // The relative form goes to applyRelativeDrawables and the absolute form goes to
            // applyDrawables, so start/end ids stay apart from left/right ids.
            skinHelper.applyRelativeDrawables(start, top, end, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int start, int top, int end, int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        if (skinHelper != null) {
            skinHelper.applyDrawables(start, top, end, bottom);
        }
    }

    @Override
    public void setTextAppearance(int resId) {
        // Sends the single-argument form through the two-argument override with this view's
        // context, so the helper is told from one place.
        setTextAppearance(getContext(), resId);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (skinHelper != null) {
            // A plain color int is forwarded as is. The ColorStateList overload below passes no
            // value and calls applyTextColorList instead.
            skinHelper.applyTextColor(color);
        }
    }

    public GHSkinMarqueTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (skinHelper != null) {
            skinHelper.applyTextAppearance(context, resId);
        }
    }

    public GHSkinMarqueTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Built directly on the view, not taken from SkinHelpers, and this one helper covers text,
        // drawables and background.
        skinHelper = new GHTextViewSkinHelper(this);
        skinHelper.applyAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (skinHelper != null) {
            // All four Drawable-based overloads end in applyCompoundDrawables with no arguments,
            // because no resource ids come with the drawables.
            skinHelper.applyCompoundDrawables();
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(start, top, end, bottom);
        if (skinHelper != null) {
            skinHelper.applyCompoundDrawables();
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        if (skinHelper != null) {
            skinHelper.applyTextColorList();
        }
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        if (skinHelper != null) {
            // Both background-drawable setters share applyBackground. Only setBackgroundResource
            // passes an id.
            skinHelper.applyBackground();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        if (skinHelper != null) {
            skinHelper.applyBackground();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (skinHelper != null) {
            skinHelper.applyBackgroundResource(resId);
        }
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        if (skinHelper != null) {
            skinHelper.applyCompoundDrawables();
        }
    }

    @Override
    public void setCompoundDrawablesRelative(Drawable start, Drawable top, Drawable end, Drawable bottom) {
        super.setCompoundDrawablesRelative(start, top, end, bottom);
        if (skinHelper != null) {
            skinHelper.applyCompoundDrawables();
        }
    }
}
