/*
 * Makes a button whose background, view attributes and text styling are each handed to a skin
 * helper, so they can be applied again when the skin changes. The three-argument constructor
 * creates the three helpers and gives each the XML attributes and default style. The shorter
 * constructors chain into it. Every setter below lets the framework apply the value first and then
 * tells the matching helper. It passes on the resource id when there is one, or asks for a refresh
 * when only a drawable was given.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.bible.skin.SkinHelpers;
import com.tencent.bible.skin.interfaces.SkinTarget;
import com.tencent.bible.skin.interfaces.helper.BaseSkinHelper;
import com.tencent.bible.skin.interfaces.helper.TextViewSkinHelper;
import com.tencent.bible.skin.interfaces.helper.ViewSkinHelper;
import com.tencent.skin.SkinButton;

public class GHSkinButton extends SkinButton implements SkinTarget {

    /**
     * Obtained from SkinHelpers.getViewHelper and told about every background change. It is null
     * until the constructor assigns it.
     */
    private ViewSkinHelper backgroundSkinHelper;
    private BaseSkinHelper viewSkinHelper;
    private TextViewSkinHelper textSkinHelper;

    public GHSkinButton(Context context) {
        this(context, null);
    }

    @Override
    public void setTextAppearance(int resId) {
        // Sends the single-argument form through the two-argument override with the view's own
        // context, so the text helper is updated in one place.
        setTextAppearance(getContext(), resId);
    }

    public GHSkinButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (textSkinHelper != null) {
            textSkinHelper.setTextAppearance(context, resId);
        }
    }

    public GHSkinButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Helpers can only be created after super returns, because the fields are assigned only at
        // that point. Each one reads the same attrs and defStyleAttr the framework just used.
        backgroundSkinHelper = SkinHelpers.getViewHelper(this);
        backgroundSkinHelper.applyAttributes(attrs, defStyleAttr);

        viewSkinHelper = SkinHelpers.getBackgroundHelper(this);
        viewSkinHelper.applyAttributes(attrs, defStyleAttr);

        textSkinHelper = SkinHelpers.getTextViewHelper(this);
        textSkinHelper.applyAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackground(Drawable drawable) {
        super.setBackground(drawable);
        // A setter that the superclass constructor calls runs before this field is assigned. The
        // null check lets the framework set the background without touching a helper that doesn't
        // exist yet.
        if (backgroundSkinHelper != null) {
            backgroundSkinHelper.refresh();
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        if (backgroundSkinHelper != null) {
            backgroundSkinHelper.refresh();
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        super.setBackgroundResource(resId);
        if (backgroundSkinHelper != null) {
            backgroundSkinHelper.setBackgroundRes(resId);
        }
    }

    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        if (textSkinHelper != null) {
            // The relative (start/end) form goes to setDrawablesRes and the absolute (left/right)
            // form goes to setCompoundDrawablesRes, so the helper keeps the two layouts apart.
            textSkinHelper.setDrawablesRes(start, top, end, bottom);
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (textSkinHelper != null) {
            textSkinHelper.setCompoundDrawablesRes(left, top, right, bottom);
        }
    }
}
